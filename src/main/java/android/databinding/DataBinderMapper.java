/*
 * Turns a layout resource id into the data binding object for an already-inflated view of that
 * layout. getDataBinder switches on the id and calls the static bind of the binding class
 * generated for that layout, passing the view and the component through. An id with no case falls
 * out of the switch and yields null, so callers must check the result. No state is held between
 * calls, and calls may come in any order.
 */
package android.databinding;

/**
 * The mapper the data binding compiler writes for the app: the binding class of each bound layout.
 * The runtime loads it by this name.
 */
public class DataBinderMapper {
    /**
     * There is nothing to set up, since the class has no fields, so any instance gives the same
     * answers as any other.
     */
    public DataBinderMapper() {
    }

    /**
     * The view and component go to bind unchanged. This method picks the generated class by
     * layoutId alone, so the view is expected to come from that same layout.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Case labels must be compile-time constants, so these R.layout fields have to be static
        // final ints, and two equal ids would not compile as separate cases. The cases are sorted
        // by binding class name rather than by layout name, and their order has no effect on which
        // case matches.
        switch (layoutId) {
            // Each case returns at once with the binding built by that layout's class, so no case
            // falls through to the next.
            case com.yahoo.pineapple.R.layout.action_item:
                return com.yahoo.pineapple.binding.ActionItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.activity_home:
                return com.yahoo.pineapple.binding.ActivityHomeBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.activity_start:
                return com.yahoo.pineapple.binding.ActivityStartBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.chat_tile_me:
                return com.yahoo.pineapple.binding.ChatTileMeBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.chat_tile_other:
                return com.yahoo.pineapple.binding.ChatTileOtherBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.chat_tile_vip:
                return com.yahoo.pineapple.binding.ChatTileVipBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.featured_partnership_banner:
                return com.yahoo.pineapple.binding.FeaturedPartnershipBannerBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.featured_video_item:
                return com.yahoo.pineapple.binding.FeaturedVideoItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.featured_video_item_navigation:
                return com.yahoo.pineapple.binding.FeaturedVideoItemNavigationBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.find_friends_item_contact:
                return com.yahoo.pineapple.binding.FindFriendsItemContactBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.find_friends_item_header:
                return com.yahoo.pineapple.binding.FindFriendsItemHeaderBinding.bind(view, bindingComponent);
            // These fragment_ layouts keep Fragment at the front of the class name.
            // fragment_navigation, fragment_profile, fragment_search_video and fragment_settings
            // below move it to the end, so no single rule derives the class name from the layout
            // name.
            case com.yahoo.pineapple.R.layout.fragment_chat_room_all:
                return com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.bind(view, bindingComponent);
            // fragment_chat_room comes after fragment_chat_room_all because
            // FragmentChatRoomAllBinding sorts before FragmentChatRoomBinding.
            case com.yahoo.pineapple.R.layout.fragment_chat_room:
                return com.yahoo.pineapple.binding.FragmentChatRoomBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_find_friends:
                return com.yahoo.pineapple.binding.FragmentFindFriendsBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_my_friends:
                return com.yahoo.pineapple.binding.FragmentMyFriendsBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.friend_item_contact:
                return com.yahoo.pineapple.binding.FriendItemContactBinding.bind(view, bindingComponent);
            // friend_item_contact_name has its own id and class, separate from friend_item_contact
            // above, even though its name extends that one.
            case com.yahoo.pineapple.R.layout.friend_item_contact_name:
                return com.yahoo.pineapple.binding.FriendItemContactNameBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.friend_item_meta_info:
                return com.yahoo.pineapple.binding.FriendItemMetaInfoBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.header_invite_friends:
                return com.yahoo.pineapple.binding.HeaderInviteFriendsBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.header_item:
                return com.yahoo.pineapple.binding.HeaderItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.large_header_item:
                return com.yahoo.pineapple.binding.LargeHeaderItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.large_header_with_icon_item:
                return com.yahoo.pineapple.binding.LargeHeaderWithIconItemBinding.bind(view, bindingComponent);
            // The view_holder_ prefix is dropped, so this layout binds through
            // LoadingSpinnerBinding.
            case com.yahoo.pineapple.R.layout.view_holder_loading_spinner:
                return com.yahoo.pineapple.binding.LoadingSpinnerBinding.bind(view, bindingComponent);
            // For fragment_navigation the class name puts Navigation first and Fragment last:
            // NavigationFragmentBinding.
            case com.yahoo.pineapple.R.layout.fragment_navigation:
                return com.yahoo.pineapple.binding.NavigationFragmentBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.private_room_item:
                return com.yahoo.pineapple.binding.PrivateRoomItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_profile:
                return com.yahoo.pineapple.binding.ProfileFragmentBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_four:
                return com.yahoo.pineapple.binding.RoomIconFourBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_layout:
                return com.yahoo.pineapple.binding.RoomIconLayoutBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_one:
                return com.yahoo.pineapple.binding.RoomIconOneBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_specific_user:
                return com.yahoo.pineapple.binding.RoomIconSpecificUserBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_three:
                return com.yahoo.pineapple.binding.RoomIconThreeBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_icon_two:
                return com.yahoo.pineapple.binding.RoomIconTwoBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_item:
                return com.yahoo.pineapple.binding.RoomItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_item_full:
                return com.yahoo.pineapple.binding.RoomItemFullBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.room_item_with_me:
                return com.yahoo.pineapple.binding.RoomItemWithMeBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.search_suggestion_item:
                return com.yahoo.pineapple.binding.SearchSuggestionItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_search_video:
                return com.yahoo.pineapple.binding.SearchVideoFragmentBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.separator_item:
                return com.yahoo.pineapple.binding.SeparatorItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_settings:
                return com.yahoo.pineapple.binding.SettingsFragmentBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.small_header_item:
                return com.yahoo.pineapple.binding.SmallHeaderItemBinding.bind(view, bindingComponent);
            // Both fragment_user_widget layouts drop the fragment prefix altogether, binding
            // through UserWidgetItemBinding and UserWidgetListBinding.
            case com.yahoo.pineapple.R.layout.fragment_user_widget_item:
                return com.yahoo.pineapple.binding.UserWidgetItemBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.fragment_user_widget_list:
                return com.yahoo.pineapple.binding.UserWidgetListBinding.bind(view, bindingComponent);
            case com.yahoo.pineapple.R.layout.video_item:
                return com.yahoo.pineapple.binding.VideoItemBinding.bind(view, bindingComponent);
        }
        // Any layoutId without a case above lands here. A bound layout added to the app therefore
        // also needs a case, or it gets null instead of a binding.
        return null;
    }
}
