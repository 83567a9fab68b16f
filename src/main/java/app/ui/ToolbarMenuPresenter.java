/*
 * Expands one menu item's action view inside the toolbar and collapses it again.
 * expandItemActionView makes toolbar.i and the item's action view children of the toolbar, moves
 * every other child except toolbar.b into toolbar.F, and records the item. collapseItemActionView
 * removes both views, re-adds the stashed children and clears the record. updateMenuView collapses
 * the item once it is no longer in the menu, and initForMenu asks the old menu to collapse it
 * before switching menus.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import app.ui.icons.MenuBuilderWrapper;
import app.ui.icons.MenuItemImpl;
import app.ui.icons.MenuPresenter;
import app.ui.icons.SubMenuBuilder;
import app.ui.view.CollapsibleActionView;

import java.util.ArrayList;

/**
 * Menu presenter that shows a menu item's expanded action view inside the toolbar.
 */
public final class ToolbarMenuPresenter implements MenuPresenter {

    public final Toolbar toolbar;

    // The current toolbar menu.
    public MenuBuilderWrapper menu;
    // The menu item that is currently expanded in the toolbar or null if none.
    public MenuItemImpl menuItem;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void initForMenu(Context context, MenuBuilderWrapper menu) {
        // Runs only when both an old menu and an expanded item exist; the old menu is asked to
        // collapse the item before the field is replaced.
        if (this.menu != null && menuItem != null) {
            this.menu.collapseItemActionView(menuItem);
        }
        this.menu = menu;
    }

    @Override
    public void updateMenuView() {
        // Verifies whether the expanded menu item is still in the action menu view.
        if (menuItem != null) {
            // Returns early while the expanded item is still one of the menu's items, compared by
            // identity; a null menu falls through to the collapse.
            if (menu != null) {
                final int size = menu.items.size();
                for (int i = 0; i < size; i++) {
                    if (menu.getItem(i) == menuItem) {
                        return;
                    }
                }
            }

            // Reached when the item was not found or the menu is null.
            collapseItemActionView(menuItem);
        }
    }

    @Override
    public void onCloseMenu(MenuBuilderWrapper menuBuilderWrapper, boolean z) {
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        return false;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuItemImpl menuItem) {
        final Toolbar toolbar = this.toolbar;
        toolbar.c();

        // A View can have only one parent, so toolbar.i is detached from any other ViewGroup
        // before addView; if the toolbar already holds it, nothing moves.
        final ViewParent parent = toolbar.i.getParent();
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.i);
            }
            toolbar.addView(toolbar.i);
        }

        // The item must supply an action view; a null one makes getParent below throw.
        final View actionView = menuItem.getActionView();
        toolbar.j = actionView;
        this.menuItem = menuItem;

        final ViewParent actionViewParent = actionView.getParent();
        if (actionViewParent != toolbar) {
            if (actionViewParent instanceof ViewGroup) {
                ((ViewGroup) actionViewParent).removeView(toolbar.j);
            }
            // Keeps only the vertical bits (mask 0x70) of toolbar.o and ORs in Gravity.START
            // (0x800003); for example, o = 0x11 gives 0x800013.
            final ToolbarLayoutParams layoutParams = Toolbar.h();
            layoutParams.gravity = (toolbar.o & 0x70) | 0x800003;
            // viewType 2 marks the expanded view so the loop below keeps it in place.
            layoutParams.viewType = 2;
            toolbar.j.setLayoutParams(layoutParams);
            toolbar.addView(toolbar.j);
        }

        // Walks from the last child so removals don't shift indices not yet visited; children A,
        // B, C are stashed as F = [C, B, A].
        for (int i = toolbar.getChildCount() - 1; i >= 0; --i) {
            final View child = toolbar.getChildAt(i);
            // Every child's layout params must be ToolbarLayoutParams or this cast throws.
            if (((ToolbarLayoutParams) child.getLayoutParams()).viewType != 2 && child != toolbar.b) {
                toolbar.removeViewAt(i);
                toolbar.F.add(child);
            }
        }
        toolbar.requestLayout();

        // The flag is set and the menu notified before a CollapsibleActionView is told it
        // expanded.
        menuItem.actionViewExpanded = true;
        menuItem.menu.onItemsChanged(false);
        final View expandedView = toolbar.j;
        if (expandedView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) expandedView).onActionViewExpanded();
        }
        toolbar.x();

        return true;
    }

    @Override
    public boolean collapseItemActionView(MenuItemImpl menuItem) {
        final Toolbar toolbar = this.toolbar;
        final View expandedView = toolbar.j;
        if (expandedView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) expandedView).onActionViewCollapsed();
        }
        // Both views come out before the stashed children are put back.
        toolbar.removeView(toolbar.j);
        toolbar.removeView(toolbar.i);
        toolbar.j = null;

        final ArrayList hiddenViews = toolbar.F;
        // Reading F from the end restores the original order: F = [C, B, A] re-adds A, then B,
        // then C.
        for (int i = hiddenViews.size() - 1; i >= 0; --i) {
            toolbar.addView((View) hiddenViews.get(i));
        }
        // Clearing stops the same children from being re-added on a later collapse.
        hiddenViews.clear();

        // The record is cleared even if the argument differs from it; the flags below go to the
        // argument.
        this.menuItem = null;
        toolbar.requestLayout();
        menuItem.actionViewExpanded = false;
        menuItem.menu.onItemsChanged(false);
        toolbar.x();

        // Like the expand path, always reports true.
        return true;
    }
}
