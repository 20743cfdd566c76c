/*
 * Runs the Redis helper service against a live server and checks plain strings, publish and
 * subscribe, JSON lists and maps, list queues, sets, counters and sorted sets. Every key carries a
 * fixed prefix and is deleted before use, so no test sees data left by an earlier run. A
 * StringRedisTemplate reads or writes raw state around the service, such as TTLs, key existence
 * and hash fields.
 */
package com.cloud.core.support;

import com.cloud.core.user.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class RedisServiceTest {

    private static final String P = "cloud-core-test:";

    @Autowired
    private IRedisService redisService;

    @Autowired
    private StringRedisTemplate template;

    /**
     * Deletes the key first and only then returns it, so the caller starts with nothing stored
     * under that name.
     */
    private String key(String name) {
        redisService.delKey(P + name);
        return P + name;
    }

    @Test
    void plainValues() {
        String k = key("plain");
        redisService.setInfo(k, "v1");
        assertEquals("v1", redisService.getInfo(k));
        // The check only requires that a write with 1 as its third argument leaves some expiry of
        // at most 60 seconds on the key.
        redisService.setValue(k, "v2", 1);
        assertEquals("v2", redisService.getInfo(k));
        long ttl = template.getExpire(k, TimeUnit.SECONDS);
        assertTrue(ttl > 0 && ttl <= 60, "ttl " + ttl);
    }

    @Test
    void publishReachesSubscriberAndWritesNoKey() throws Exception {
        String channel = key("channel");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        RedisConnection connection = template.getRequiredConnectionFactory().getConnection();
        try {
            // The listener pushes each message body into the queue, so the test thread can wait
            // for it with a five-second timeout.
            connection.subscribe((message, pattern) -> received.add(new String(message.getBody())), channel.getBytes());
            redisService.convertAndSend(channel, "hello");
            assertEquals("hello", received.poll(5, TimeUnit.SECONDS));
        } finally {
            connection.close();
        }
        // Publishing must not leave a key named after the channel.
        assertFalse(template.hasKey(channel));
    }

    @Test
    void jsonListsAndMaps() {
        String k = key("list");
        // Users are stored as JSON and read back typed as User, so order and both fields are
        // checked on the second element.
        redisService.setList(k, Arrays.asList(new User("a", 1), new User("b", 2)));
        List<User> users = redisService.getList(k, User.class);
        assertEquals(2, users.size());
        assertEquals("b", users.get(1).name);
        assertEquals(2, users.get(1).age);

        redisService.setMap(k, Map.of("x", "1"));
        assertEquals(Map.of("x", "1"), redisService.getMap(k));

        // A missing key, an empty string and an empty JSON array are all expected to read back as
        // null rather than as an empty list.
        redisService.delKey(k);
        assertNull(redisService.getList(k, User.class));
        assertNull(redisService.getMap(k));
        redisService.setInfo(k, "");
        assertNull(redisService.getList(k, User.class));
        redisService.setInfo(k, "[]");
        assertNull(redisService.getList(k, User.class));
    }

    @Test
    void queues() {
        String k = key("queue");
        Duration second = Duration.ofSeconds(1);
        // Two right pushes and one left push build the list a, b, c, and lpush returns the new
        // length, 3.
        redisService.rpush(k, new User("b", 2));
        redisService.rpush(k, new User("c", 3));
        assertEquals(3L, redisService.lpush(k, new User("a", 1)));
        // blpop takes from the left and brpop from the right, so the users come out as a, c, b.
        assertEquals("a", redisService.blpop(k, second, User.class).name);
        assertEquals("c", redisService.brpop(k, second, User.class).name);
        assertEquals("b", redisService.blpop(k, second, User.class).name);

        // On the now empty list, blpop is expected to wait out its one-second timeout (at least
        // 0.9 s measured) and return null.
        long start = System.nanoTime();
        assertNull(redisService.blpop(k, second, User.class));
        assertTrue(System.nanoTime() - start >= 900_000_000L);
    }

    @Test
    void setsAndKeys() {
        String k = key("set");
        // The repeated a is added once, so the call reports 2 new members.
        assertEquals(2L, redisService.addToSet(k, "a", "b", "a"));
        assertEquals(Set.of("a", "b"), redisService.getAllFromSet(k));
        redisService.delKey(k);
        assertFalse(template.hasKey(k));
    }

    @Test
    void counters() {
        String k = key("counter");
        // The key was deleted, so the count starts at 0: 0 + 5 = 5, then 5 + 2 = 7.
        assertEquals(5L, redisService.incr(k, 5));
        assertEquals(7L, redisService.incr(k, 2));
        String h = key("hash");
        assertEquals(3L, redisService.hIncr(h, "f", 3));

        // Redis rejects incrementing a value that is not an integer, and the service is expected
        // to report -1 rather than throw, for both plain keys and hash fields.
        redisService.setInfo(k, "not a number");
        assertEquals(-1L, redisService.incr(k, 1));
        template.opsForHash().put(h, "g", "not a number");
        assertEquals(-1L, redisService.hIncr(h, "g", 1));
    }

    @Test
    void rankings() {
        String k = key("zset");
        redisService.zAdd(k, "a", 1);
        redisService.zAdd(k, "b", 2);
        redisService.zAdd(k, "c", 3);
        redisService.zAdd(k, "d", 4);
        assertEquals(4, redisService.zSize(k));
        // Ranks count from 0. b is second by ascending score, so its rank is 1. a is last by
        // descending score, so its rank is 3. The test expects an absent member to give 0 as well.
        assertEquals(1, redisService.zRank(k, "b"));
        assertEquals(3, redisService.zRevRank(k, "a"));
        assertEquals(0, redisService.zRank(k, "missing"));
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(redisService.zRange(k, 0, -1)));
        assertEquals(List.of("d", "c"), new ArrayList<>(redisService.reverseRange(k, 0, 1)));
        // The test expects scores 1 to 3 to be taken from the highest down and cut to two members,
        // giving c then b.
        assertEquals(List.of("c", "b"), new ArrayList<>(redisService.reverseRangeByScore(k, 1, 3, 2)));
        assertEquals(2.0, redisService.score(k, "b"));
        assertEquals(1, redisService.zRemove(k, "a"));
        // Removing scores 2 to 3 drops b and c, and a is already gone, so only d remains.
        assertEquals(2L, redisService.removeRangeByScore(k, 2, 3));
        assertEquals(List.of("d"), new ArrayList<>(redisService.zRange(k, 0, -1)));
    }
}
