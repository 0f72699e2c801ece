package com.oblatia.framework.ui.interceptor;

/**
 * The type of FrameworkInit's "wrapper" field, which the start declares and never sets: it has no
 * members of its own.
 */
public class CompleteRequest {
}
