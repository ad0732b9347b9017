/*
 * Currency codes as constants; name() returns the code, such as "USD".
 */
package com.evrinex.bee.liq_pay.enums;

public enum Currencies {
    USD, EUR, RUB, UAH
}
