/*
 * Carries one top-bar config and one bottom-bar config together.
 */
package com.oblatia.common

class HqppConfigBundle(val topConfig: HqppTopConfig, val bottomConfig: BottomConfig)
