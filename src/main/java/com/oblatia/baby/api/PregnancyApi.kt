package com.oblatia.baby.api

/**
 * The baby-record calls of the pregnancy controller: those of BabyApi.
 */
interface PregnancyApi : BabyApi
