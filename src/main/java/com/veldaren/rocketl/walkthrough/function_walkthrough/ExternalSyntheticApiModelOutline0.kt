/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

class ExternalSyntheticApiModelOutline0
