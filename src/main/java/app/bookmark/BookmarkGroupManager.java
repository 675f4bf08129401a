/*
 * Creates, renames and deletes bookmark groups through the bookmark handle from BookHandleService,
 * and reports each outcome by posting Message objects to the supplied Handler. Create and rename
 * share one name rule. An empty name is replaced by the first free generated label from
 * uniqueGroupName. A name equal to an existing group's is refused with the duplicate-title string.
 * Failures are posted with what 20001 and a localized string in obj, while successes use their own
 * what codes. Negative ids and the ALL, ONLINE and UNKNOWN category ids are never deleted.
 */
package app.bookmark;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.utils.CommonUtility;

import java.util.ArrayList;
import java.util.List;

public class BookmarkGroupManager
{
    /**
     * Used only to load localized message strings; the handler receives every result message.
     */
    public Context context;
    public Handler handler;
    /**
     * Resolved once when the class loads, since the labels are static final.
     */
    public static final String PRIMARY_LABEL = CommonUtility.getStringById(R.string.mark_group_label_primary);
    public static final String SECONDARY_LABEL = CommonUtility.getStringById(R.string.mark_group_label_secondary);
    public static final String TERTIARY_LABEL = CommonUtility.getStringById(R.string.mark_group_label_tertiary);

    public BookmarkGroupManager(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    public boolean createGroup(String name)
    {
        boolean isEmpty;
        // Null and "" both count as empty and lead to a generated name.
        isEmpty = name == null || name.length() == 0;

        // Fetched once, then used both for the generated name and for the duplicate check.
        final ArrayList<MetroItem> groups = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarkGroups();
        boolean duplicatedName;
        if (isEmpty)
        {   // need a unique mark group name
            // A generated name already differs from every existing group, so the duplicate check
            // is skipped for it.
            name = uniqueGroupName(name, "\u5206\u7ec4", 1, groups);
            duplicatedName = false;
        }
        else
        {
            // only one group with name
            duplicatedName = false;
            // The comparison is exact and case-sensitive, so names that differ only in case are
            // both allowed.
            for (final MetroItem item : groups) {
                if (item.getName().equals(name)) {
                    duplicatedName = true;
                    break;
                }
            }
        }

        if(duplicatedName)
        {
            Message msg = Message.obtain();
            msg.what = 20001;
            msg.obj = context.getResources().getString(R.string.mark_group_title_duplicate);
            handler.sendMessage(msg);
            return false;
        }

        // The group is stored only after the name passes both checks.
        boolean success = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMarkGroup(name);

        if (success)
        {
            Message msg = Message.obtain();
            msg.what = 20005;
            // Sent 300 ms late, unlike every other result message here, which goes out at once.
            handler.sendMessageDelayed(msg, 300);
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 20001;
            msg.obj = context.getResources().getString(R.string.mark_group_operation_failed);
            handler.sendMessage(msg);
            return false;
        }

        return true;
    }

    /**
     * Posts what 20006 on success and a failure message otherwise. Rejected ids return silently
     * without any message.
     */
    public void deleteGroup(int key)
    {
        // Negative ids and the three reserved category ids are dropped before the handle is
        // called.
        if (key < 0)
            return;
        if (key == Mark.CATEGORY_ALL_VALUE_ID)
            return;
        if (key == Mark.CATEGORY_ONLINE_VALUE_ID)
            return;
        if (key == Mark.CATEGORY_UNKNOWN_VALUE_ID)
            return;

        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkGroup(key))
        {
            Message msg = Message.obtain();
            msg.what = 20006;
            handler.sendMessage(msg);
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 20001;
            msg.obj = context.getResources().getString(R.string.mark_group_operation_failed);
            handler.sendMessage(msg);
        }
    }

    /**
     * Moves every mark in the list into group 0 first, then removes the group. The marks are moved
     * even when deleteGroup then refuses the id.
     */
    public void deleteGroupWithMarks(int groupId, List<Mark> markList)
    {
        if (markList != null && markList.size() > 0) {
            for (Mark mark : markList) {
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMarkGroup(mark.getId(), 0);
            }
        }
        // Any message sent comes from deleteGroup; moving the marks reports nothing.
        deleteGroup(groupId);
    }

    /**
     * Returns the handle's result instead of posting messages, and deletes only when the group
     * holds no marks.
     */
    public boolean deleteEmptyGroup(Integer dirId)
    {
        // A null boxed id is rejected first, because the comparisons after it unbox dirId.
        if(dirId == null || dirId == Mark.CATEGORY_ALL_VALUE_ID || dirId == Mark.CATEGORY_UNKNOWN_VALUE_ID
                || dirId == Mark.CATEGORY_ONLINE_VALUE_ID)
        {
            return false;
        }
        int counts = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkCountOfGroup(dirId);
        if(counts == 0)
        {
            return ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkGroup(dirId);
        }
        return false;
    }

    // Returns the first labelBase + number, counting up from nextNum, that no group uses yet.
    @NonNull
    public final String uniqueGroupName(String checkedName, String labelBase, int nextNum, ArrayList<MetroItem> groups) {
        // For example, with labels base1 and base2 taken and nextNum 1, the loop tries base1, then
        // base2, then returns base3.
        boolean isUnique;
        isUnique = false;
        // need a unique mark group name
        while (!isUnique) {
            String candidate = labelBase + nextNum;
            boolean isExisted = false;
            // only one group with name
            for (final MetroItem item : groups) {
                if (item.getName().equals(candidate)) {
                    isExisted = true;
                    break;
                }
            }
            if (isExisted) {
                nextNum++;
            } else {
                checkedName = candidate;
                isUnique = true;
            }
        }
        // The incoming checkedName value is never read; it is always replaced by the first free
        // candidate.
        return checkedName;
    }

    /**
     * Applies the same empty-name and duplicate rules as createGroup to newName; oldName is passed
     * to the handle unchecked.
     */
    public void renameGroup(String oldName, String newName)
    {
        boolean duplicatedName;
        boolean isEmpty = newName == null || newName.length() == 0;

        final ArrayList<MetroItem> groups = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarkGroups();
        if (isEmpty)
        {
            // need a unique mark group name
            newName = uniqueGroupName(newName, "\u5206\u7ec4", 1, groups);
            duplicatedName = false;
        }
        else
        {
            // only one group with name
            duplicatedName = false;
            for (final MetroItem item : groups) {
                if (item.getName().equals(newName)) {
                    duplicatedName = true;
                    break;
                }
            }
        }

        if(duplicatedName)
        {
            Message msg = Message.obtain();
            msg.what = 20001;
            msg.obj = context.getResources().getString(R.string.mark_group_title_duplicate);
            handler.sendMessage(msg);
            return;
        }

        boolean success = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().renameMarkGroup(oldName, newName);

        if (!success)
        {
            Message msg = Message.obtain();
            msg.what = 20001;
            msg.obj = context.getResources().getString(R.string.mark_group_operation_failed);
            handler.sendMessage(msg);
            return;
        }
        else
        {
            Message msg = Message.obtain();
            // Success carries the final name in obj, which differs from the caller's input when an
            // empty name was replaced.
            msg.what = 20002;
            msg.obj = newName;
            handler.sendMessage(msg);
        }
    }

}
