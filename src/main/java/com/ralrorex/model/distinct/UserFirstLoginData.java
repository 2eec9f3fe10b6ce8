package com.ralrorex.model.distinct;

/**
 * The data of the first-login response; nothing reads its fields.
 */
public class UserFirstLoginData {
}
