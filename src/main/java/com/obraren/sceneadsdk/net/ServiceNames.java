/*
 * Fixed service-name strings shared as interface constants; the currency entry alone uses hyphens
 * rather than underscores, so copy names exactly.
 */
package com.obraren.sceneadsdk.net;

public interface ServiceNames {
    String CORE_SERVICE = "scenead_core_service";

    String SHENCE_SERVICE = "scenead_shence_service";

    /**
     * 配置信息服务
     */
    String CONFIG_SERVICE = "scenead_config_service";

    String OPEN_SERVICE = "scenead_open_service";

    String NEWS_SERVICE = "scenead_news_service";

    String ACTIVITY_SERVICE = "scenead_activity_service";

    /**
     * 商城服务
     */
    String COMMERCE_COMMON_SERVICE = "commerce_common_service";

    /**
     * 商城分销服务
     */
    String COMMERCE_DISTRIBUTED_SERVICE = "commerce_distributed_service";

    String CURRENCY_SERVICE = "currency-service-api";
}
