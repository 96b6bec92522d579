/*
 * States of a call: success, finished success, loading, or one of three error kinds.
 */
package com.veldaren.rocketl.customcontent.productivity.email.api

enum class CallState {
    SUCCESS,
    SUCCESS_FINISHED,
    LOADING,
    SERVER_ERROR,
    NETWORK_ERROR,
    AUTH_ERROR
}
