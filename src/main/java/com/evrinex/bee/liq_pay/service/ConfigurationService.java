package com.evrinex.bee.liq_pay.service;

import com.evrinex.bee.BuildConfig;

// LiqPay settings: the API address, the merchant keys (system properties, empty unless set) and the status poll interval
public class ConfigurationService {

    private static final ConfigurationService INSTANCE = new ConfigurationService();

    private ConfigurationService() {
    }

    public static ConfigurationService getInstance() {
        return INSTANCE;
    }

    // Milliseconds between two status requests of a pending payment
    public int getRetryInterval() {
        return Integer.getInteger("bee.liqpay.retry_interval", 5000);
    }

    public String getApiUrl() {
        return BuildConfig.LIQPAY_URL;
    }

    public String getPublicKey() {
        return System.getProperty("bee.liqpay.public_key", "");
    }

    public String getPrivateKey() {
        return System.getProperty("bee.liqpay.private_key", "");
    }
}
