/*
 * Declares a generic business-service contract for entity type T, covering queries by example
 * record, key, id or count, plus create, update and delete. Batch insert and batch delete are
 * marked to roll back on any Exception, and paged queries take a MyBatis RowBounds.
 */
package com.cloud.core.support;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务类支持接口
 */
public interface IService<T> {

    List<T> select(T record);

    /**
     * The key is typed Object, so any key type can be passed.
     */
    T selectByKey(Object key);

    List<T> selectAll();

    T selectOne(T entity);

    /**
     * Takes a primitive long, so a null id cannot be passed.
     */
    T getById(long id);

    int selectCount(T entity);

    /**
     * 保存一个实体
     */
    int create(T entity);

    /**
     * 批量插入
     */
    @Transactional(rollbackFor = Exception.class)
    int batchSave(List<T> entities);

    /**
     * 根据主键更新实体
     */
    int update(T entity);

    /**
     * 删除数据
     */
    int delete(T entity);

    /**
     * 批量删除
     */
    @Transactional(rollbackFor = Exception.class)
    int batchDelete(List<T> entities);

    /**
     * 根据主键删除
     */
    int deleteByKey(Object key);

    /**
     * 分页查询
     */
    List<T> selectByRowBounds(T record,
                              RowBounds rowBounds);

}
