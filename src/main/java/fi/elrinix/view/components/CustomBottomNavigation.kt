/*
 * Joins two BottomNavigationView bars, left and right, into one navigation bar. The left menu's
 * first three items stand for ACCOUNT, CREDIT and PAY, and the right menu's first two stand for
 * CARD and EARN. A tap on either bar clears the other bar's checked state, maps the MenuItem to an
 * Item by position, and reports it to the callback given to initBottomNavigationBar. setActiveItem
 * marks an item directly from code after clearing both bars.
 */
package fi.elrinix.view.components

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import fi.elrinix.R

class CustomBottomNavigation : RelativeLayout {

    /**
     * Only ACCOUNT through EARN map to menu positions. getItem never returns MARKETPLACE_OVERVIEW
     * or LOYALTY, and passing either to setActiveItem leaves nothing checked.
     */
    enum class Item {
        ACCOUNT,
        CREDIT,
        PAY,
        CARD,
        EARN,
        MARKETPLACE_OVERVIEW,
        LOYALTY
    }

    interface CustomBottomNavigationIF {
        fun onCustomNavigationItemClicked(item: Item)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateView()
    }

    /**
     * Clearing itemIconTintList on both bars makes the icons draw in their own colours instead of
     * the bar's tint.
     */
    private fun inflateView() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.custom_bottom_navigation, this, true)
        (findViewById<BottomNavigationView>(R.id.bottom_navigation_right)).itemIconTintList = null
        (findViewById<BottomNavigationView>(R.id.bottom_navigation_left)).itemIconTintList = null
    }

    fun initBottomNavigationBar(customBottomNavigationIf: CustomBottomNavigationIF) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_left).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // Making the right bar's group non-checkable hides its checked item, so only one
                // item across the two bars looks selected. The right listener mirrors this for the
                // left bar.
                deselectItems(false, true)
                val myItem: MenuItem = menuItem
                // An earlier tap on the other bar may have made this item's group non-checkable,
                // so the tapped item is made checkable again before the bar marks it.
                myItem.isCheckable = true
                val someItem = getItem(menuItem)
                if (someItem != null) {
                    customBottomNavigationIf.onCustomNavigationItemClicked(someItem)
                }
                // Returning true lets the bar show the item as selected, even when getItem found
                // no matching Item and no callback was made.
                return true
            }
        })

        findViewById<BottomNavigationView>(R.id.bottom_navigation_right).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                deselectItems(true, false)
                val myItem: MenuItem = menuItem
                myItem.isCheckable = true
                val someItem = getItem(menuItem)
                if (someItem != null) {
                    customBottomNavigationIf.onCustomNavigationItemClicked(someItem)
                }
                return true
            }
        })
    }

    /**
     * Both flags are set because deselectItems leaves the whole group non-checkable.
     */
    private fun setItemChecked(menuItem: MenuItem?){
        if (menuItem != null) {
            menuItem.isCheckable = true
            menuItem.isChecked = true
        }
    }

    private fun deselectItems(deselectLeft: Boolean, deselectRight: Boolean){
        if (deselectLeft) {
            (findViewById<BottomNavigationView>(R.id.bottom_navigation_left)).menu.setGroupCheckable(R.id.bottom_menu_group_left, false, true)
        }
        if (deselectRight) {
            (findViewById<BottomNavigationView>(R.id.bottom_navigation_right)).menu.setGroupCheckable(R.id.bottom_menu_group_right, false, true)
        }
    }

    private fun deselectItems(){
        deselectItems(true, true)
    }

    private fun screenWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    fun setActiveItem(item: Item?) {
        // Clearing both groups first means a null item, or one with no menu position, leaves no
        // item shown as selected.
        deselectItems()
        if (item != null) {
            when (item) {
                Item.ACCOUNT -> {
                    setItemChecked((findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(0))
                }
                Item.CREDIT -> {
                    setItemChecked((findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(1))
                }
                Item.PAY -> {
                    setItemChecked((findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(2))
                }
                Item.CARD -> {
                    setItemChecked((findViewById<View>(R.id.bottom_navigation_right) as BottomNavigationView).menu.getItem(0))
                }
                Item.EARN -> {
                    setItemChecked((findViewById<View>(R.id.bottom_navigation_right) as BottomNavigationView).menu.getItem(1))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Compares the tapped item with the items at fixed positions of each menu, e.g. index 1 of the
     * right bar gives EARN. Any other item yields null.
     */
    private fun getItem(menuItem: MenuItem): Item? {
        when(menuItem){
            (findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(0)->{
                return Item.ACCOUNT
            }
            (findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(1)->{
                return Item.CREDIT
            }
            (findViewById<View>(R.id.bottom_navigation_left) as BottomNavigationView).menu.getItem(2)->{
                return Item.PAY
            }
            (findViewById<View>(R.id.bottom_navigation_right) as BottomNavigationView).menu.getItem(0)->{
                return Item.CARD
            }
            (findViewById<View>(R.id.bottom_navigation_right) as BottomNavigationView).menu.getItem(1)->{
                return Item.EARN
            }
        }
        return null
    }

    /**
     * Only the left bar is searched for action_pay. A disabled item stays visible but cannot be
     * selected.
     */
    fun setPaymentButtonDisabled(isDisabled: Boolean) {
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation_left)
        val paymentButton = bottomNavigation.menu.findItem(R.id.action_pay)
        paymentButton.isEnabled = !isDisabled
    }
}
