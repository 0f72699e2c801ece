package com.oblatia.segment

/**
 * The moments a lazy segment may run its first init at: created, started, resumed, visible,
 * shown, selected, its host becoming visible, or the main thread's first idle.
 */
enum class LazyInitScene {
    CREATE, START, RESUME, VISIBLE, SHOW, SELECT, HOST_VISIBLE, MAIN_IDLE
}
