/*
 * Model of the alias answer. @Keep keeps its field name under code shrinking, so JSON mapping
 * still finds it.
 */
package com.synerix.android.purchase.data

import androidx.annotation.Keep

/**
 * Answer of binding the user account to another id (the server answers 204, no content).
 */
@Keep
class AliasBean {
    var user_id: String? = null
}
