/*
 * Page key strings and integer type constants one to five. RangeFilter compares against four of
 * the keys to choose how an item's range is matched.
 */
package com.oblatia.yunqi.base.operation

val lamaTodaySuggest = "lama_today_suggest"
val jingqiTodaySuggest = "jingqi_today_suggest"
val todayReport = "today_report"
val babyWeekChange = "baby_week_change"
val gestationGrowthWeek = "gestation_growth_week"
val healthEncyclopedia = "health_encyclopedia"
val bbjLifeRecord = "bbj_life_record"

val typeOne = 1
val typeTwo = 2
val typeThree = 3
val typeFour = 4
val typeFive = 5
