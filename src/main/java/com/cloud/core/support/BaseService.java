/*
 * Gives an entity service its read, write and paging operations for T. Every method except
 * batchDelete hands its call straight to the injected mapper and returns the mapper's rows or
 * affected-row count unchanged. A subclass only fixes T, as UserService does, and Spring supplies
 * the matching MyMapper<T> bean.
 */
package com.cloud.core.support;

import com.cloud.core.mytatis.MyMapper;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 业务类支持基类，通过实体的 MyMapper 实现 IService
 */
public abstract class BaseService<T> implements IService<T> {

    /**
     * Spring resolves this field by its generic type, so each concrete subclass needs a mapper for
     * its own entity registered as a bean.
     */
    @Autowired
    protected MyMapper<T> mapper;

    @Override
    public List<T> select(T record) {
        return mapper.select(record);
    }

    @Override
    public T selectByKey(Object key) {
        return mapper.selectByPrimaryKey(key);
    }

    @Override
    public List<T> selectAll() {
        return mapper.selectAll();
    }

    @Override
    public T selectOne(T entity) {
        return mapper.selectOne(entity);
    }

    @Override
    public T getById(long id) {
        return mapper.selectByPrimaryKey(id);
    }

    @Override
    public int selectCount(T entity) {
        return mapper.selectCount(entity);
    }

    @Override
    public int create(T entity) {
        return mapper.insert(entity);
    }

    @Override
    public int batchSave(List<T> entities) {
        return mapper.insertList(entities);
    }

    @Override
    public int update(T entity) {
        return mapper.updateByPrimaryKey(entity);
    }

    @Override
    public int delete(T entity) {
        return mapper.delete(entity);
    }

    @Override
    public int batchDelete(List<T> entities) {
        // Deletes one entity at a time and adds up the rows each delete reports, so an empty list
        // returns 0. A failing delete ends the loop by throwing.
        int count = 0;
        for (T e : entities) {
            count += mapper.delete(e);
        }
        return count;
    }

    @Override
    public int deleteByKey(Object key) {
        return mapper.deleteByPrimaryKey(key);
    }

    @Override
    public List<T> selectByRowBounds(T record, RowBounds rowBounds) {
        return mapper.selectByRowBounds(record, rowBounds);
    }
}
