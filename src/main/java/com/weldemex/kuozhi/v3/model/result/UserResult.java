package com.weldemex.kuozhi.v3.model.result;

import com.weldemex.kuozhi.v3.model.bal.User;

/**
 * The answer to a login: the user and the token later requests carry.
 */
public class UserResult {
    public User user;
    public String token;
}
