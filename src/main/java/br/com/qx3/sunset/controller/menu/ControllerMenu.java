package br.com.qx3.sunset.controller.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.menu.MenuItem;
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

    public void saveMenuItems(List<MenuItem> items, String eventId) {
        if (items != null) {
            try {
                // Replaces the event's stored menu. A null list keeps it, and an empty list clears
                // it.
                MenuItem.deleteAll(MenuItem.class, "event_id = ?", eventId);
                for (MenuItem menuItem : items) {
                    menuItem.save();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public List<MenuItem> getMenuItems(String eventId) {
        List<MenuItem> items = new ArrayList<>();
        try {
            // Hidden items are left out, ordered by group_order then content_order. A failing
            // query yields the empty list.
            items = MenuItem.find(MenuItem.class, "event_id = ? and hide = ?", new String[]{eventId, String.valueOf(0)}, null, "group_order, content_order", null);
        } catch (Exception ex) {

        }
        return items;
    }

    public List<MenuItem> parseMenuItems(List<MenuItem> items) {
        if (items != null) {
            String lastGroupTitle = "";
            for (MenuItem itemFB : items) {
                // Each group header is kept only at the start of its run, so titles A, A, B, A
                // become A, null, B, A. An empty title also becomes null and does not replace the
                // remembered title, so A, "", A becomes A, null, null. Items are changed in place
                // and the same list is returned.
                if(TextUtils.isEmpty(itemFB.groupTitle) || itemFB.groupTitle.equals(lastGroupTitle)) {
                    itemFB.groupTitle = null;
                }else {

                    lastGroupTitle = itemFB.groupTitle;
                }
            }
        }
        return items;
    }

    public String getMenuTitle(int menuTypeId) {
        // Searches only the currently selected event and returns the first match's title, or null.
        List<MenuItem> eventFBs = MenuItem.find(MenuItem.class, "event_id = ? and content_type = ? ", new String[]{getSelectedEventId(), String.valueOf(menuTypeId)});
        return eventFBs != null && eventFBs.size() > 0 ? eventFBs.get(0).title : null;
    }

    public MenuItem getMenuItemByContentType(int contentType) {
        // Not limited to an event; returns the first row found, or null.
        List<MenuItem> menuItems = MenuItem.find(MenuItem.class, "content_type = ? ", new String[]{String.valueOf(contentType)});
        return menuItems != null && menuItems.size() > 0 ? menuItems.get(0) : null;
    }

    public MenuItem getMenuItemByContentId(String contentId) {
        List<MenuItem> menuItems = MenuItem.find(MenuItem.class, "content_id = ? ", new String[]{contentId});
        return menuItems != null && menuItems.size() > 0 ? menuItems.get(0) : null;
    }

    public MenuItem getMenuItem(String eventId, int position) {
        List<MenuItem> items = getMenuItems(eventId);
        // position indexes the visible, ordered list from getMenuItems. Positions past the end
        // give null, and a negative one throws.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public Fragment getContent(MenuItem menuItem) {
        Fragment fragment;
        // Unlisted content types give null, so callers must handle a missing fragment.
        switch ((int) menuItem.contentType) {
            // Cases 7, 21, 12, 13, 20 and 99 build their fragment without the menu item; all other
            // listed types receive it.
            case 7:
                fragment = FloorPlanFragment.newInstance();
                break;
            case 21:
                fragment = StreamingFragment.newInstance();
                break;
            case 12:
                fragment = GalleryFragment.newInstance();
                break;
            case 13:
                fragment = FeedFragment.newInstance();
                break;
            case 20:
                fragment = ParticipantsFragment.newInstance();
                break;
            case 99:
                fragment = TermFragment.newInstance();
                break;
            case 8:
                fragment = ProgrammingFragment.newInstance(menuItem);
                break;
            case 5:
                fragment = AboutFragment.newInstance(menuItem);
                break;
            case 19:
                fragment = MyScheduleFragment.newInstance(menuItem);
                break;
            case 32:
                ControllerProfile controllerProfile = new ControllerProfile(context);
                // With a profile group the ranking opens for that group; with none,
                // RankingGroupFragment is shown instead.
                String groupName = controllerProfile.getMyProfileGroup();
                if(!TextUtils.isEmpty(groupName)) {
                    fragment = RankingFragment.newInstance(menuItem, groupName);
                }else{
                    fragment = RankingGroupFragment.newInstance(menuItem);
                }
                break;
            case 6:
                fragment = AddressFragment.newInstance(menuItem);
                break;
            case 26:
                fragment = CarouselFragment.newInstance(menuItem);
                break;
            case 24:
                fragment = DocumentFragment.newInstance(menuItem);
                break;
            case 18:
                fragment = ExhibitorsFragment.newInstance(menuItem);
                break;
            case 16:
                fragment = TransferFragment.newInstance(menuItem);
                break;
            case 17:
                fragment = SchedulingFragment.newInstance(menuItem);
                break;
            case 25:
                fragment = GenericLayoutFragment.newInstance(menuItem);
                break;
            case 33:
                fragment = WebViewFragment.newInstance(menuItem);
                break;
            case 27:
                fragment = PollListFragment.newInstance(menuItem);
                break;
            case 35:
                fragment = ProgramingQuestionsFragment.newInstance(menuItem);
                break;
            case 28:
                fragment = QuizMainFragment.newInstance(menuItem);
                break;
            case 31:
                fragment = QuizRankingFragment.newInstance(menuItem);
                break;
            case 34:
                fragment = FormFragment.newInstance(menuItem);
                break;
            case 36:
                fragment = SpeakerListFragment.newInstance(menuItem);
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    public Fragment getContent(String eventId, int position) {
        MenuItem menuItem = getMenuItem(eventId, position);
        // Null when position has no visible item.
        return menuItem != null ? getContent(menuItem) : null;
    }

}
