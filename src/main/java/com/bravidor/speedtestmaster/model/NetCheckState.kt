/*
 * Enumerates check item states; CheckItemData starts each item at None.
 */
package com.bravidor.speedtestmaster.model

enum class NetCheckState {

    None,
    Checking,
    Success,
    Warning,
    Failed,
}
