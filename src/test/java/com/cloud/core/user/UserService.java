/*
 * Fixes BaseService to User so Spring can inject it.
 */
package com.cloud.core.user;

import com.cloud.core.support.BaseService;
import org.springframework.stereotype.Service;

@Service
public class UserService extends BaseService<User> {
}
