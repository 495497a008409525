// Library-only parts of the R8-merged listeners.MultiClickListener (androidx/material click handlers: kinds 1-7 and default, and the locals they use), moved out of the build.
package listeners;

// Imports of the merged class used only by these parts:
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b1_2;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;
import com.google.android.material.internal.NavigationMenuItemView;

// onClick(View view), locals used only by the parts below:
        l.m_2 menuItem = null;
        Message message = null;
        /**
         * Used when no start drawer view exists, so a missing drawer counts as not open.
         */
        boolean drawerOpenFallback = false;
        /**
         * Starts at 1 and drops to 0 only in case 1, when the clicked item is not marked.
         */
        int updateNeeded = 1;

// onClick(View view), switch (this.kind) branches:
            case 1: {
                NavigationMenuItemView itemView = (NavigationMenuItemView) view;
                O1.v_2 presenter = (O1.v_2) target;
                O1.n_2 menuAdapter = presenter.h;
                if (menuAdapter != null) {
                    // The adapter's e flag is set to true before q runs and back to false after
                    // the item is marked, so it brackets the whole click handling.
                    menuAdapter.e = true;
                }

                l.m_2 navigationMenu = itemView.getItemData();

                boolean performed = presenter.f.q(navigationMenu, presenter, 0);

                // The item is passed to n only when it exists, is checkable and q returned true.
                // In every other case h(false) is skipped.
                if (navigationMenu != null && navigationMenu.isCheckable() && performed) {
                    presenter.h.n(navigationMenu);
                } else {
                    updateNeeded = 0;
                }

                O1.n_2 menuAdapter2 = presenter.h;
                if (menuAdapter2 != null) {
                    menuAdapter2.e = false;
                }

                if (updateNeeded != 0) {
                    presenter.h(false);
                }
                return;
            }
            case 2: {
                l.m_2 itemData = ((R1.e_2) view).getItemData();
                R1.g menuView = (R1.g) target;
                // The item is set checked only when q returns false.
                if (!menuView.H.q(itemData, menuView.G, 0)) {
                    itemData.setChecked(true);
                }
                return;
            }
            case 3:
                ((k.a_2) target).a();
                return;
            case 4: {
                b1_2 toolbarPresenter = ((Toolbar) target).P;
                // If the toolbar has no presenter, or the presenter's e is null, nothing is
                // collapsed.
                if (toolbarPresenter != null) {
                    menuItem = toolbarPresenter.e;
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
            }
            case 5: {
                com.google.android.material.datepicker.k_2 picker = (com.google.android.material.datepicker.k_2) target;
                int inputMode = picker.c0;
                // Swaps c0 between 1 and 2 through a0. For example, 2 leads to a0(1). Any other
                // value leaves the picker unchanged.
                if (inputMode == 2) {
                    picker.a0(1);
                } else if (inputMode == 1) {
                    picker.a0(2);
                }
                return;
            }
            case 6: {
                f.b_2 toggle = (f.b_2) target;
                toggle.getClass();
                DrawerLayout drawerLayout = toggle.b;

                int lockMode = drawerLayout.i(GravityCompat.START);
                View drawerView = drawerLayout.f(GravityCompat.START);
                // With the start drawer reported open and lock mode not 2, d is called. Otherwise
                // r is called when lock mode is not 1. For example, an open drawer with mode 2
                // skips d, and since 2 is not 1 it reaches r.
                if ((drawerView != null ? DrawerLayout.q(drawerView) : drawerOpenFallback) && lockMode != 2) {
                    drawerLayout.d();
                } else if (lockMode != 1) {
                    View drawerView2 = drawerLayout.f(GravityCompat.START);
                    // The view is looked up again, and its absence here throws instead of passing
                    // null to r.
                    if (drawerView2 == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.l(GravityCompat.START));
                    }
                    drawerLayout.r(drawerView2);
                }
                return;
            }
            case 7: {
                f.j_2 controller = (f.j_2) target;
                Message positiveMessage;
                // The clicked view is compared with i, l and o in turn. Only the first match that
                // has a non-null message gets a copy from Message.obtain, so the stored message
                // can be sent again on a later click.
                if (view == controller.i && (positiveMessage = controller.k) != null) {
                    message = Message.obtain(positiveMessage);
                } else {
                    Message negativeMessage;
                    if (view == controller.l && (negativeMessage = controller.n) != null) {
                        message = Message.obtain(negativeMessage);
                    } else if (view == controller.o) {
                        Message neutralMessage = controller.q;
                        if (neutralMessage != null) {
                            message = Message.obtain(neutralMessage);
                        }
                    }
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 carrying b is always sent to F after any button message, including
                // when no button matched.
                controller.F.obtainMessage(1, controller.b).sendToTarget();
                return;
            }
            default:
                ((Preference) target).s(view);
                return;
