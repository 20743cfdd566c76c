/*
 * Gives User the generic MyMapper operations without adding methods.
 */
package com.cloud.core.user;

import com.cloud.core.mytatis.MyMapper;

public interface UserMapper extends MyMapper<User> {
}
