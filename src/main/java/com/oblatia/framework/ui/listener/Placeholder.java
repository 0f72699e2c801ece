/*
 * Empty public class that declares no fields or methods.
 */
package com.oblatia.framework.ui.listener;

public class Placeholder {
    
}
