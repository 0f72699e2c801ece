package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

/**
 * Statistics parameters that go with a praise.
 */
@Keep
class PraiseBiParam
