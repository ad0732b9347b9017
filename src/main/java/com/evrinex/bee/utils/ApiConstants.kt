/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.evrinex.bee.utils

class ApiConstants
