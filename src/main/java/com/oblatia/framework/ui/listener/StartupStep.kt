/*
 * Assigns fixed numbers 1 to 7 to the startup steps, matching the numbers that end the
 * apm_appstart_step event names built in LauncherCostManager, and exposes them only through
 * companion getters.
 */
package com.oblatia.framework.ui.listener

class StartupStep {
    /**
     * The constants are private, so callers read them only through the functions below, which
     * return them unchanged.
     */
    companion object {
        private val COLD_START_STEP_ID = 1
        private val AD_START_STEP = 2
        private val FOCUS_STEP = 3
        private val LOAD_FIRST_PAGE_STEP = 4//首页第一页数据加载结束
        private val LOAD_OTHER_LOGIC_START_STEP = 5//首页第一页数据加载结束到开始加载其他逻辑
        private val LOAD_OTHER_LOGIC_END_STEP = 6//加载其他逻辑结束
        private val AD_BACK_STEP = 7

        fun coldStartStep(): Int {
            return COLD_START_STEP_ID
        }

        fun adBackStep(): Int {
            return AD_BACK_STEP
        }

        fun adStartStep(): Int {
            return AD_START_STEP
        }

        fun focusStep(): Int {
            return FOCUS_STEP
        }

        fun loadFirstPageStep(): Int {
            return LOAD_FIRST_PAGE_STEP
        }

        fun loadOtherLogicEndStep(): Int {
            return LOAD_OTHER_LOGIC_END_STEP

        }

        fun loadOtherLogicStartStep(): Int {
            return LOAD_OTHER_LOGIC_START_STEP
        }
    }
}
