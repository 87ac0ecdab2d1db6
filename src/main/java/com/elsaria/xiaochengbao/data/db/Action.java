/*
 * Wraps one greenDAO DAO whose entities have String keys and offers query, save, count and delete
 * helpers on it. Most methods are synchronized on the Action instance, so calls through the same
 * Action run one at a time, but two Action objects over the same table do not block each other.
 * Each query is built from a new dao.queryBuilder() on every call, so no query state is kept
 * between calls. The only field is the DAO passed to the constructor, which getDao returns for
 * callers that need the full greenDAO API.
 */
package com.elsaria.xiaochengbao.data.db;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

/**
 * 数据库操作
 */
public class Action<T> {
    /**
     * Set in the constructor; every method reads or writes the table through it.
     */
    AbstractDao<T, String> dao;

    public Action(AbstractDao<T, String> dao) {
        this.dao = dao;
    }

    /**
     *  获取所有数据
     */
    public synchronized List<T> loadAll() {
        return dao.loadAll();
    }

    /**
     * 按指定属性排序获取所有数据
     */
    public synchronized List<T> loadAll(String order, Property properties) {
        QueryBuilder<T> builder = dao.queryBuilder();
        // Only the exact string "ASC" sorts ascending; any other value, such as "asc" or "DESC",
        // sorts descending, and a null order throws NullPointerException.
        if(order.equals("ASC"))
            builder.orderAsc(properties);
        else
            builder.orderDesc(properties);
        return builder.build().list();
    }
    /**
     * 根据条件获取
     */
    public synchronized List<T> where(WhereCondition properties,Property orderProperties){
        QueryBuilder<T> builder = dao.queryBuilder();
        dao.queryBuilder();
        builder.orderAsc(orderProperties);
        builder.where(properties);
        return builder.build().list();
    }
    /**
     * and条件
     */
    public synchronized List<T> and(WhereCondition properties, WhereCondition propertiey, Property orderProperties) {
        QueryBuilder<T> builder = dao.queryBuilder();
        dao.queryBuilder();
        // Both conditions go into one where call, which greenDAO joins with AND; matches come back
        // in descending order of orderProperties.
        builder.where(properties,propertiey);
        builder.orderDesc(orderProperties);
        return builder.build().list();
    }

    /**
     * and条件
     */
    public synchronized List<T> and(WhereCondition properties, WhereCondition propertiey, WhereCondition propertiez) {
        QueryBuilder<T> builder = dao.queryBuilder();
        dao.queryBuilder();
        // A row is returned only when all three conditions hold.
        builder.where(properties,propertiey,propertiez);
        return builder.build().list();
    }

    /**
     * or条件
     */
    public synchronized List<T> or(WhereCondition properties, WhereCondition propertiey, WhereCondition propertiez) {
        QueryBuilder<T> builder = dao.queryBuilder();
        dao.queryBuilder();
        // A row is returned when any one of the three conditions holds.
        builder.whereOr(properties,propertiey,propertiez);
        return builder.build().list();
    }

    /**
     * 批量保存
     */
    public synchronized void save(final List<T> list) {
        // A null or empty list does nothing: no transaction is started and nothing is thrown.
        if (list != null && !list.isEmpty()) {
            try {
                // All inserts of the batch run inside one runInTx call. Any exception is printed
                // and passed on, so the caller learns that the batch was not saved.
                dao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            T c=list.get(i);
                            // insertOrReplace overwrites a row with the same key, so a list
                            // holding two entities with one key leaves one row, with the values of
                            // the later one.
                            dao.insertOrReplace(c);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * 根据条件获取第一条
     */
    public synchronized T load(WhereCondition where) {
        QueryBuilder<T> builder = dao.queryBuilder();
        builder.where(where);
        // Runs a COUNT query first and, only when it finds a match, a second query for the full
        // list, whose first element is returned; with no match the result is null.
        long count = builder.count();
        if(count > 0){
            return builder.list().get(0);
        }
        return null;
    }

    /**
     * 是否已经存在
     */
    public synchronized boolean contains(WhereCondition where) {
        QueryBuilder<T> builder = dao.queryBuilder();
        builder.where(where);
        long count = builder.count();
        if(count > 0){
            return true;
        }
        return false;
    }

    /**
     * 一般查询
     */
    public synchronized List<T> query(WhereCondition where) {
        QueryBuilder<T> builder = dao.queryBuilder();
        builder.where(where);
        return builder.list();
    }

    /**
     * 原生SQL
     */
    public synchronized List<T> query(String sql,String... condition) {
        // sql is the clause that queryRaw places after its own SELECT of this table's columns, and
        // the condition values fill its ? placeholders in order.
        return dao.queryRaw(sql, condition);
    }

    /**
     * 排序查询
     */
    public synchronized List<T> query(WhereCondition where,String order,Property properties) {
        QueryBuilder<T> builder = dao.queryBuilder();
        builder.where(where);
        if(order.equals("ASC"))
            builder.orderAsc(properties);
        else
            builder.orderDesc(properties);
        return builder.list();
    }

    /**
     * 该条目是否已经保存
     */
    public boolean isSaved(WhereCondition where) {
        QueryBuilder<T> builder = dao.queryBuilder();
        builder.where(where);
        builder.buildCount().count();
        // Gives the same answer as contains: true when at least one row matches.
        long count = builder.buildCount().count();
        return (count > 0);
    }

    /**
     * 删除已经保存的条目
     */
    public synchronized void delete(T article) {
        dao.delete(article);
    }
    /**
     * 删除
     */
    public synchronized void delete(WhereCondition where) {
        // Deletes matching rows with one SQL DELETE; entities already cached in the session's
        // identity scope stay there, so a later lookup by key may still return them.
        dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除表中所有数据
     */
    public synchronized void deleteAll() {
        dao.deleteAll();
    }

    /**
     * 保存单条数据, 失败时返回-1
     */
    public synchronized long save(T article){
        long  result;
        try {
          // Returns the row id from insertOrReplace; any exception is printed and turned into -1
          // instead of being thrown, unlike the list form of save.
          result=dao.insertOrReplace(article);
        }catch (Exception e){
            e.printStackTrace();
            result=-1L;
        }
        return result;
    }

    /**
     * 表中数据的行数
     */
    public long count() {
        return dao.count();
    }

    public AbstractDao<T, String> getDao() {
        return dao;
    }
}
