/*
 * Declares a string-keyed Redis interface covering plain and expiring values, JSON-encoded lists
 * and maps stored as single strings, blocking list queues, sets, counters, hash counters, sorted
 * sets and pub/sub publishing.
 */
package com.cloud.core.support;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IRedisService {

    /**
     * 保存
     *
     * @param key
     * @param data
     */
    void setInfo(String key, String data);

    /**
     * 获取
     *
     * @param key
     * @return
     */
    String getInfo(String key);


    /**
     * Publishes a message to a pub/sub channel instead of storing it under a key.
     */
    void convertAndSend(String channel,Object message);

    /**
     * 设置值，并设置过期时间，value为string类型
     *
     * @param key
     * @param value
     * @param minute 到期时间，单位为分钟
     */
    void setValue(String key, String value, long minute);

    /**
     * 获取列表（向redis保存的时候，需要以string形式存进去）
     *
     * @param key
     * @return
     */
    <T> List<T> getList(String key, Class<T> clazz);

    /**
     * 设置列表（向redis保存的时候，需要以string形式存进去,如果是发送topic也同此操作）
     *
     * @param key
     * @param list
     */
    <T> void setList(String key, List<T> list);

    /**
     * 获取map（向redis保存的时候，需要以string形式存进去）
     *
     * @param key
     * @return
     */
    <T> Map<T, T> getMap(String key);

    /**
     * 设置map（向redis保存的时候，需要以string形式存进去，如果是发送topic也同此操作）
     * @param key
     * @param map
     */
    <T> void setMap(String key, Map<T, T> map);

    <T> T blpop(String key, Duration timeout,Class<T> clazz);

    <T> T brpop(String key,Duration timeout,Class<T> clazz);

    <T> Long lpush(String key, T value);

    <T> Long rpush(String key, T value);

    /**
     * Returns every member of the set held at key.
     */
    Set<String> getAllFromSet(String key);

    Long addToSet(String key, String... arr);

    void delKey(String key);

    /**
     * Adds i to the counter at key and returns the new value; a negative i decrements.
     */
    Long incr(String key,long i);

    /**
     * Adds i to field item of the hash at key and returns that field's new value.
     */
    Long  hIncr(String key,String item,long i);

    void zAdd(String key,String value,double score);

    long zSize(String key);

    /**
     * Ranks count from 0 in ascending score order; zRevRank counts from the highest score instead.
     */
    long zRank(String key,String value);

    long zRevRank(String key,String value);

    long zRemove(String key,String value);

    Set<String> zRange(String key,long start,long end);

    Set<String> reverseRange(String key,long start,long end);

    /**
     * Returns at most count members whose scores lie between min and max, highest score first.
     */
    Set<String> reverseRangeByScore(String key,double min, double max,long count);

    Double score(String key,String value);

    /**
     * Deletes every member scored between min and max and returns how many were removed.
     */
    Long removeRangeByScore(String key,double min, double max);
}
