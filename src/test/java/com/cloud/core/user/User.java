/*
 * Maps a core_user row, keyed by id; a User with all fields null matches every row.
 */
package com.cloud.core.user;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "core_user")
public class User {

    @Id
    public Long id;

    public String name;

    public Integer age;

    public User() {
    }

    public User(String name, Integer age) {
        this.name = name;
        this.age = age;
    }
}
