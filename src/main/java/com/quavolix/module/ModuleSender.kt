/*
 * Empty marker type; BaseModule implements it and passes itself as the sender.
 */
package com.quavolix.module

interface ModuleSender
