package com.oblatia.app.common.model;

/**
 * The data a successful login's LoginEvent carries.
 */
public class LoginData {
}
