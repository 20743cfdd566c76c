/*
 * Checks the generic service layer against a real database. It first tests the User mapper
 * directly, then each UserService method, then how batch writes behave when one row fails. Both
 * tables are emptied before every test so counts start from zero.
 */
package com.cloud.core.support;

import com.cloud.core.user.User;
import com.cloud.core.user.UserMapper;
import com.cloud.core.user.UserService;

import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class BaseServiceTest {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserService userService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clean() {
        // Rows in core_user_ref refer to users and block their deletion, so the reference table is
        // cleared first.
        jdbc.update("DELETE FROM core_user_ref");
        jdbc.update("DELETE FROM core_user");
    }

    private long idOf(String name) {
        // Only the name is set on the probe, so this finds the single user with that name and
        // returns its generated id.
        return userService.selectOne(new User(name, null)).id;
    }

    @Test
    void mapperCrudBatchInsertAndGeneratedKey() {
        assertEquals(2, userMapper.insertList(Arrays.asList(new User("a", 1), new User("b", 2))));
        User c = new User("c", 3);
        assertEquals(1, userMapper.insertUseGeneratedKeys(c));
        assertNotNull(c.id);
        assertEquals("c", userMapper.selectByPrimaryKey(c.id).name);
        assertEquals(3, userMapper.selectCount(new User()));
    }

    @Test
    void serviceCalls() {
        for (int i = 1; i <= 4; i++) {
            // i % 2 gives ages 1, 0, 1, 0, so two users match each age in the checks below.
            assertEquals(1, userService.create(new User("u" + i, i % 2)));
        }
        long id = idOf("u1");
        assertEquals("u1", userService.selectByKey(id).name);
        assertEquals("u1", userService.getById(id).name);
        assertEquals(2, userService.select(new User(null, 1)).size());
        assertEquals(2, userService.selectCount(new User(null, 0)));
        assertEquals(4, userService.selectAll().size());

        User u1 = userService.getById(id);
        // update writes every column, so the null age is stored, as the next assertion confirms.
        u1.age = null;
        assertEquals(1, userService.update(u1));
        assertNull(userService.getById(id).age);

        // RowBounds(1, 2) skips the first of the four rows and takes the next two.
        List<User> page = userService.selectByRowBounds(new User(), new RowBounds(1, 2));
        assertEquals(2, page.size());

        assertEquals(1, userService.delete(new User("u2", null)));
        assertEquals(1, userService.deleteByKey(id));
        // Four users minus u2 and u1 leaves two.
        assertEquals(2, userService.selectCount(new User()));
    }

    @Test
    void batchesRunInOneTransaction() {
        assertEquals(2, userService.batchSave(Arrays.asList(new User("a", 1), new User("b", 1))));
        // The second batch repeats the name a. The test expects the whole batch to be refused, so
        // c is not kept either and the count stays 2.
        assertThrows(DataIntegrityViolationException.class,
                () -> userService.batchSave(Arrays.asList(new User("c", 1), new User("a", 1))));
        assertEquals(2, userService.selectCount(new User()));

        // A reference to b makes deleting b fail. The count of 2 that follows shows the test
        // expects the earlier delete of a not to be kept either.
        jdbc.update("INSERT INTO core_user_ref (user_id) VALUES (?)", idOf("b"));
        assertThrows(DataIntegrityViolationException.class,
                () -> userService.batchDelete(Arrays.asList(new User("a", null), new User("b", null))));
        assertEquals(2, userService.selectCount(new User()));

        jdbc.update("DELETE FROM core_user_ref");
        assertEquals(2, userService.batchDelete(Arrays.asList(new User("a", null), new User("b", null))));
        assertEquals(0, userService.selectCount(new User()));
    }
}
