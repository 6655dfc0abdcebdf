/*
 * Manages the side menu of an event: saving the server list, reading the visible entries, and
 * turning an entry into the fragment that shows it. saveMenuItems replaces all entries of an
 * event. getMenuItems returns the entries that are not hidden, sorted by group and then by order
 * within the group. getMenuItem and getContent(eventId, position) index into that same sorted
 * list, so a position means the same row in each. parseMenuItems prepares a list for display by
 * keeping a group title only where a new group starts.
 */
package br.com.qx3.sunset.controller.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.MenuUtils;
import br.com.qx3.sunset.view.fragment.about.AboutFragment;
import br.com.qx3.sunset.view.fragment.address.AddressFragment;
import br.com.qx3.sunset.view.fragment.carousel.CarouselFragment;
import br.com.qx3.sunset.view.fragment.document.DocumentFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.ExhibitorsFragment;
import br.com.qx3.sunset.view.fragment.feed.FeedFragment;
import br.com.qx3.sunset.view.fragment.floorplan.FloorPlanFragment;
import br.com.qx3.sunset.view.fragment.form.FormFragment;
import br.com.qx3.sunset.view.fragment.gallery.GalleryFragment;
import br.com.qx3.sunset.view.fragment.genericlayout.GenericLayoutFragment;
import br.com.qx3.sunset.view.fragment.my_schedule.MyScheduleFragment;
import br.com.qx3.sunset.view.fragment.participant.ParticipantsFragment;
import br.com.qx3.sunset.view.fragment.poll.list.poll.PollListFragment;
import br.com.qx3.sunset.view.fragment.poll.list.quiz.QuizMainFragment;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingQuestionsFragment;
import br.com.qx3.sunset.view.fragment.programming.list.ProgrammingFragment;
import br.com.qx3.sunset.view.fragment.ranking.QuizRankingFragment;
import br.com.qx3.sunset.view.fragment.ranking.RankingFragment;
import br.com.qx3.sunset.view.fragment.ranking.RankingGroupFragment;
import br.com.qx3.sunset.view.fragment.scheduling.SchedulingFragment;
import br.com.qx3.sunset.view.fragment.speaker.SpeakerListFragment;
import br.com.qx3.sunset.view.fragment.streaming.StreamingFragment;
import br.com.qx3.sunset.view.fragment.term.TermFragment;
import br.com.qx3.sunset.view.fragment.transfer.TransferFragment;
import br.com.qx3.sunset.view.fragment.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class ControllerMenu extends ControllerDefault {


    public ControllerMenu(Context context) {
        super(context);
    }

    /**
     * A null list keeps the stored entries, while any other list, even an empty one, first deletes
     * every entry of the event. A failure midway is only printed, leaving the entries saved so
     * far.
     */
    public void saveMenuItems(List<MenuItem> items, String eventId) {
        if (items != null) {
            try {
                MenuItem.deleteAll(MenuItem.class, "event_id = ?", eventId);
                for (MenuItem menuItem : items) {
                    menuItem.save();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * On a query exception the error is discarded and the empty list made here is returned, so
     * callers get no entries rather than an exception.
     */
    public List<MenuItem> getMenuItems(String eventId) {
        List<MenuItem> items = new ArrayList<>();
        try {
            items = MenuItem.find(MenuItem.class, "event_id = ? and hide = ?", new String[]{eventId, String.valueOf(0)}, null, "group_order, content_order", null);
        } catch (Exception ex) {

        }
        return items;
    }

    /**
     * Changes the items in place and returns the same list. A title is kept only when it is
     * non-empty and differs from the last kept title, and empty titles do not reset that memory.
     * For titles A, A, empty, A, B, A the result is A, null, null, null, B, A.
     */
    public List<MenuItem> parseMenuItems(List<MenuItem> items) {
        if (items != null) {
            String lastGroupTitle = "";
            for (MenuItem itemFB : items) {
                if(TextUtils.isEmpty(itemFB.groupTitle) || itemFB.groupTitle.equals(lastGroupTitle)) {
                    itemFB.groupTitle = null;
                }else {

                    lastGroupTitle = itemFB.groupTitle;
                }
            }
        }
        return items;
    }

    /**
     * Looks only in the selected event and returns the title of the first entry of that content
     * type, or null when there is none.
     */
    public String getMenuTitle(int menuTypeId) {
        List<MenuItem> eventFBs = MenuItem.find(MenuItem.class, "event_id = ? and content_type = ? ", new String[]{getSelectedEventId(), String.valueOf(menuTypeId)});
        return eventFBs != null && eventFBs.size() > 0 ? eventFBs.get(0).title : null;
    }

    /**
     * No event filter is applied, so the first entry of that type from any stored event is
     * returned.
     */
    public MenuItem getMenuItemByContentType(int contentType) {
        List<MenuItem> menuItems = MenuItem.find(MenuItem.class, "content_type = ? ", new String[]{String.valueOf(contentType)});
        return menuItems != null && menuItems.size() > 0 ? menuItems.get(0) : null;
    }

    /**
     * This also searches across all events and returns the first match or null.
     */
    public MenuItem getMenuItemByContentId(String contentId) {
        List<MenuItem> menuItems = MenuItem.find(MenuItem.class, "content_id = ? ", new String[]{contentId});
        return menuItems != null && menuItems.size() > 0 ? menuItems.get(0) : null;
    }

    /**
     * position is an index into the visible, sorted list. A position past its end gives null,
     * while a negative one makes get throw.
     */
    public MenuItem getMenuItem(String eventId, int position) {
        List<MenuItem> items = getMenuItems(eventId);
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * The content type is cast to int before it is matched against the MenuUtils constants. A type
     * with no case yields null, so callers must handle a missing fragment.
     */
    public Fragment getContent(MenuItem menuItem) {
        Fragment fragment;
        switch ((int) menuItem.contentType) {
            // The floor plan, streaming, gallery, feed, participants and terms build their fragment
            // without the menu item; all other listed types receive it.
            case MenuUtils.MENU_ITEM_TYPE_FLOOR_PLAN:
                fragment = FloorPlanFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_STREAMING:
                fragment = StreamingFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_GALLERY:
                fragment = GalleryFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_FEED:
                fragment = FeedFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_PARTICIPANTS:
                fragment = ParticipantsFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_TERM:
                fragment = TermFragment.newInstance();
                break;
            case MenuUtils.MENU_ITEM_TYPE_PROGRAMMING:
                fragment = ProgrammingFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_ABOUT:
                fragment = AboutFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_MY_SCHEDULE:
                fragment = MyScheduleFragment.newInstance(menuItem);
                break;
            // The ranking opens on the user's profile group when the profile has one. With no
            // group name, RankingGroupFragment is built from the menu item alone.
            case MenuUtils.MENU_ITEM_TYPE_RANKING:
                ControllerProfile controllerProfile = new ControllerProfile(context);
                String groupName = controllerProfile.getMyProfileGroup();
                if(!TextUtils.isEmpty(groupName)) {
                    fragment = RankingFragment.newInstance(menuItem, groupName);
                }else{
                    fragment = RankingGroupFragment.newInstance(menuItem);
                }
                break;
            case MenuUtils.MENU_ITEM_TYPE_ADDRESS:
                fragment = AddressFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_CAROUSEL:
                fragment = CarouselFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_DOCUMENTS:
                fragment = DocumentFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_EXHIBITOR:
                fragment = ExhibitorsFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_TRANSFER:
                fragment = TransferFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_SCHEDULING:
                fragment = SchedulingFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_GENERIC:
                fragment = GenericLayoutFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_WEBVIEW:
                fragment = WebViewFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_POLL:
                fragment = PollListFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_PROGRAMMING_QUESTIONS:
                fragment = ProgramingQuestionsFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_QUIZ:
                fragment = QuizMainFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_RANKING_QUIZ:
                fragment = QuizRankingFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_FORM:
                fragment = FormFragment.newInstance(menuItem);
                break;
            case MenuUtils.MENU_ITEM_TYPE_SPEAKERS:
                fragment = SpeakerListFragment.newInstance(menuItem);
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    /**
     * Returns null when no visible entry exists at that position, and otherwise the same fragment
     * that getContent(MenuItem) builds.
     */
    public Fragment getContent(String eventId, int position) {
        MenuItem menuItem = getMenuItem(eventId, position);
        return menuItem != null ? getContent(menuItem) : null;
    }

}
