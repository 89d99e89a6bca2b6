/*
 * Defines the marketplace categories and links each one to a display name, an icon and an
 * analytics event. categoriesMapFI pairs each category except NONE with a string resource and a
 * drawable resource. categoriesMapLV reuses those exact pairs for the same eleven categories,
 * listed in a different order. The companion functions turn a possibly null category into its
 * localized name or its tracking event, and return null whenever no mapping exists.
 */
package fi.elrinix.marketplace

import android.content.Context
import fi.elrinix.R
import fi.elrinix.util.FirebaseTracker

class MarketplaceCategories {

    /**
     * NONE has no entry in either map and no tracking event, so every lookup for it yields null.
     */
    enum class Category {
        FREE_DELIVERY,
        LIVING_EXPENSES,
        GROCERIES_DINING,
        TRAVEL,
        FASHION,
        ELECTRONICS,
        HEALTH_BEAUTY,
        FITNESS_SPORTS,
        KIDS,
        HOME,
        ENTERTAINMENT,
        NONE
    }


    companion object {
        /**
         * Returns null when the category is null, when it is missing from categoriesMapFI (as NONE
         * is), or when the context is null. Otherwise it resolves the pair's first element as a
         * string; for example, TRAVEL gives the text of R.string.marketplace_category_travel.
         * Names always come from categoriesMapFI, whichever map a screen uses for ordering.
         */
        fun getCategoryNameByCategory (category: MarketplaceCategories.Category?, context: Context?): String? {
            return if (category == null)
                null
            else {
                categoriesMapFI[category]?.first?.let {context?.getString(it)}
            }
        }

        /**
         * The when has no branch for NONE, so both NONE and null fall through to else and give
         * null, which makes the result type nullable.
         */
        fun getMarketplaceCategoryTrackingEvent(category: MarketplaceCategories.Category?) = when (category) {
            Category.FREE_DELIVERY -> FirebaseTracker.Event.MP_FREE_DELIVERY
            Category.LIVING_EXPENSES -> FirebaseTracker.Event.MP_LIVING_EXPENSES
            Category.GROCERIES_DINING -> FirebaseTracker.Event.MP_GROCERIES_DINING
            Category.TRAVEL -> FirebaseTracker.Event.MP_TRAVEL
            Category.FASHION -> FirebaseTracker.Event.MP_FASHION
            Category.ELECTRONICS -> FirebaseTracker.Event.MP_ELECTRONICS
            Category.HEALTH_BEAUTY -> FirebaseTracker.Event.MP_HEALTH_BEAUTY
            Category.FITNESS_SPORTS -> FirebaseTracker.Event.MP_FITNESS_SPORTS
            Category.KIDS -> FirebaseTracker.Event.MP_KIDS
            Category.HOME -> FirebaseTracker.Event.MP_HOME
            Category.ENTERTAINMENT -> FirebaseTracker.Event.MP_ENTERTAINMENT
            else -> null
        }
    }
}

/**
 * Each value is a pair of a string resource (first, used for the name) and a drawable resource
 * (second). mapOf keeps insertion order, which fixes the order for any code that iterates the map.
 */
val categoriesMapFI = mapOf(
        MarketplaceCategories.Category.FREE_DELIVERY to Pair(R.string.marketplace_category_free_delivery, R.drawable.marketplace_category_free_delivery),
        MarketplaceCategories.Category.LIVING_EXPENSES to Pair(R.string.marketplace_category_living_expenses, R.drawable.marketplace_category_expenses),
        MarketplaceCategories.Category.GROCERIES_DINING to Pair(R.string.marketplace_category_groceries_dining, R.drawable.marketplace_category_groceries),
        MarketplaceCategories.Category.TRAVEL to Pair(R.string.marketplace_category_travel, R.drawable.marketplace_category_travel),
        MarketplaceCategories.Category.FASHION to Pair(R.string.marketplace_category_fashion, R.drawable.marketplace_category_fashion),
        MarketplaceCategories.Category.ELECTRONICS to Pair(R.string.marketplace_category_electronics, R.drawable.marketplace_category_electronics),
        MarketplaceCategories.Category.HEALTH_BEAUTY to Pair(R.string.marketplace_category_health_beauty, R.drawable.marketplace_category_health),
        MarketplaceCategories.Category.FITNESS_SPORTS to Pair(R.string.marketplace_category_fitness_sports, R.drawable.marketplace_category_fitness),
        MarketplaceCategories.Category.KIDS to Pair(R.string.marketplace_category_kids, R.drawable.marketplace_category_kids),
        MarketplaceCategories.Category.HOME to Pair(R.string.marketplace_category_home, R.drawable.marketplace_category_home),
        MarketplaceCategories.Category.ENTERTAINMENT to Pair(R.string.marketplace_category_entertainment, R.drawable.marketplace_category_entertainment)
)

/**
 * Built from categoriesMapFI with !!, so every key here must exist there, or initializing this
 * file's top-level values throws a NullPointerException. It also depends on categoriesMapFI being
 * declared above it, because top-level properties initialize in file order. Only the order differs
 * from categoriesMapFI: TRAVEL comes first and FREE_DELIVERY comes last.
 */
val categoriesMapLV = mapOf(
        MarketplaceCategories.Category.TRAVEL to categoriesMapFI[MarketplaceCategories.Category.TRAVEL]!!,
        MarketplaceCategories.Category.FASHION to categoriesMapFI[MarketplaceCategories.Category.FASHION]!!,
        MarketplaceCategories.Category.ELECTRONICS to categoriesMapFI[MarketplaceCategories.Category.ELECTRONICS]!!,
        MarketplaceCategories.Category.HEALTH_BEAUTY to categoriesMapFI[MarketplaceCategories.Category.HEALTH_BEAUTY]!!,
        MarketplaceCategories.Category.ENTERTAINMENT to categoriesMapFI[MarketplaceCategories.Category.ENTERTAINMENT]!!,
        MarketplaceCategories.Category.LIVING_EXPENSES to categoriesMapFI[MarketplaceCategories.Category.LIVING_EXPENSES]!!,
        MarketplaceCategories.Category.HOME to categoriesMapFI[MarketplaceCategories.Category.HOME]!!,
        MarketplaceCategories.Category.FITNESS_SPORTS to categoriesMapFI[MarketplaceCategories.Category.FITNESS_SPORTS]!!,
        MarketplaceCategories.Category.KIDS to categoriesMapFI[MarketplaceCategories.Category.KIDS]!!,
        MarketplaceCategories.Category.GROCERIES_DINING to categoriesMapFI[MarketplaceCategories.Category.GROCERIES_DINING]!!,
        MarketplaceCategories.Category.FREE_DELIVERY to categoriesMapFI[MarketplaceCategories.Category.FREE_DELIVERY]!!
)
