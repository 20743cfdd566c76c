/*
 * Implements the Redis interface on one injected StringRedisTemplate, so every key, value and
 * member travels as a string. Structured values are converted to JSON text with fastjson before
 * writing and parsed back on read. Lists and maps written here must be read through the matching
 * getters, and items pushed with lpush or rpush must be popped with blpop or brpop to be decoded.
 * The list, map and pop readers turn absent, blank or empty results into null, and the sorted-set
 * size, rank and remove helpers turn a null reply into 0.
 */
package com.cloud.core.support;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * redis 操作类
 */
@Service
public class RedisService implements IRedisService{

    /**
     * Shared by every method; its string serializers store keys and values as plain text.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void setInfo(String key, String data) {
        stringRedisTemplate.opsForValue().set(key, data);
    }

    @Override
    public String getInfo(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    @Override
    public void convertAndSend(String channel,Object message){
        stringRedisTemplate.convertAndSend(channel,message);
    }

    @Override
    public void setValue(String key, String value, long minute) {
        // The key expires after minute minutes; for example, 30 keeps it for half an hour.
        stringRedisTemplate.opsForValue().set(key, value, minute, TimeUnit.MINUTES);
    }

    @Override
    public <T> List<T> getList(String key, Class<T> clazz) {
        String value = stringRedisTemplate.opsForValue().get(key);
        // A missing key or an empty string skips parsing and returns null.
        if (StrUtil.isNotEmpty(value)) {
            List<T> list = JSONObject.parseArray(value, clazz);
            // Text such as "[]" parses to an empty list, which also returns null.
            if (!CollectionUtils.isEmpty(list)) {
                return list;
            }
        }
        return null;
    }

    @Override
    public <T> void setList(String key, List<T> list) {
        // The whole list is written as one JSON array string, overwriting any earlier value at
        // key, with no expiry.
        stringRedisTemplate.opsForValue().set(key, JSON.toJSONString(list));
    }

    @Override
    public <T> Map<T, T> getMap(String key) {
        String value = stringRedisTemplate.opsForValue().get(key);
        if (StrUtil.isNotEmpty(value)) {
            Map<T, T> map = JSONObject.parseObject(value, Map.class);
            // Returns null when the key is missing, the text is empty, or the parsed JSON object
            // has no entries.
            if (!map.isEmpty()) {
                return map;
            }
        }
        return null;
    }

    @Override
    public <T> void setMap(String key, Map<T, T> map) {
        stringRedisTemplate.opsForValue().set(key, JSON.toJSONString(map));
    }

    @Override
    public <T> T blpop(String key, Duration timeout, Class<T> clazz) {
        // leftPop with a timeout blocks for up to timeout waiting for an element. A timeout gives
        // null and a blank element is dropped; any other element is parsed from JSON into clazz.
        return Optional.ofNullable(stringRedisTemplate.boundListOps(key).leftPop(timeout))
                .filter(StrUtil::isNotBlank)
                .map(e -> JSON.parseObject(e, clazz))
                .orElse(null);
    }

    @Override
    public <T> T brpop(String key,Duration timeout,Class<T> clazz){
        // Works like blpop but takes from the right end, so items added with lpush come out
        // first-in first-out.
        return Optional.ofNullable(stringRedisTemplate.boundListOps(key).rightPop(timeout))
                .filter(StrUtil::isNotBlank)
                .map(e -> JSON.parseObject(e, clazz))
                .orElse(null);
    }

    @Override
    public <T> Long lpush(String key, T value) {
        // The value is JSON-encoded before the push, and the returned count is the list length
        // after the push.
        return stringRedisTemplate.boundListOps(key).leftPush(JSON.toJSONString(value));
    }

    @Override
    public <T> Long rpush(String key, T value) {
        return stringRedisTemplate.boundListOps(key).rightPush(JSON.toJSONString(value));
    }

    @Override
    public Set<String> getAllFromSet(String key) {
        return stringRedisTemplate.boundSetOps(key).members();
    }

    @Override
    public Long addToSet(String key, String... arr) {
        // Returns how many of arr were newly added; members that were already present are not
        // counted.
        return stringRedisTemplate.boundSetOps(key).add(arr);
    }

    @Override
    public void delKey(String key) {
        stringRedisTemplate.delete(key);
    }

    @Override
    public Long incr(String key, long i) {
        ReentrantLock lock = new ReentrantLock();
        try {
            lock.lock();
            // Redis creates a missing key at 0, so a first call with i = 5 returns 5.
            return stringRedisTemplate.opsForValue().increment(key, i);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
        // Reached only when the increment threw; the stack trace has already been printed.
        return -1L;
    }

    @Override
    public Long hIncr(String key, String item, long i) {
        ReentrantLock lock = new ReentrantLock();
        try {
            lock.lock();
            // A missing field starts at 0, so two calls with i = 2 return 2 and then 4; an
            // exception makes the method return -1.
            return stringRedisTemplate.opsForHash().increment(key, item, i);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
        return -1L;
    }

    @Override
    public void zAdd(String key, String value, double score) {
        // Adding a member that already exists updates its score and does not add a duplicate.
        stringRedisTemplate.opsForZSet().add(key,value,score);
    }

    @Override
    public long zSize(String key) {
        Long size = stringRedisTemplate.opsForZSet().size(key);
        // A null reply is reported as size 0.
        return size == null ? 0 : size;
    }

    @Override
    public long zRank(String key, String value) {
        Long rank = stringRedisTemplate.opsForZSet().rank(key,value);
        // A null reply becomes 0.
        return rank == null ? 0 : rank;
    }

    @Override
    public long zRevRank(String key, String value) {
        Long rank = stringRedisTemplate.opsForZSet().reverseRank(key,value);
        return rank == null ? 0 : rank;
    }

    @Override
    public long zRemove(String key, String value) {
        Long removed = stringRedisTemplate.opsForZSet().remove(key,value);
        return removed == null ? 0 : removed;
    }

    @Override
    public Set<String> zRange(String key, long start, long end) {
        // start and end are inclusive ranks in ascending score order; negative indices count from
        // the end, so 0 and -1 return every member.
        return stringRedisTemplate.opsForZSet().range(key,start,end);
    }

    @Override
    public Set<String> reverseRange(String key, long start, long end) {
        return stringRedisTemplate.opsForZSet().reverseRange(key,start,end);
    }

    @Override
    public Set<String> reverseRangeByScore(String key, double min, double max, long count) {
        // Offset 0 with limit count keeps the highest-scored matches. For example, min 10, max 20
        // and count 3 return the top three members scored from 10 to 20.
        return stringRedisTemplate.opsForZSet().reverseRangeByScore(key,min,max,0,count);
    }

    @Override
    public Double score(String key, String value) {
        // Returns null when the member or the key is absent.
        return stringRedisTemplate.opsForZSet().score(key,value);
    }

    @Override
    public Long removeRangeByScore(String key, double min, double max) {
        // Both bounds are inclusive, and the result is the number of members removed.
        return stringRedisTemplate.opsForZSet().removeRangeByScore(key,min,max);
    }
}
