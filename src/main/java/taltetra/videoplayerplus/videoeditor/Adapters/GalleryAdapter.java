/*
 * Fills a list of gallery cells from ContentInfo items. Each cell shows a date, a duration, a
 * thumbnail and an action icon. Cells are recycled through a view holder stored in the view's tag.
 * getView takes the item at the position and hands it to the holder, together with the
 * adapter-wide flag that selects the icon. Replacing the list or changing the flag redraws every
 * visible cell.
 */
package taltetra.videoplayerplus.videoeditor.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.videoeditor.Utils.ContentInfo;

public class GalleryAdapter extends BaseAdapter {
    private Activity mContext;
    List<ContentInfo> m_contentList;
    /**
     * Selects the action icon for all cells: 0 is next, 1 is share, 2 is remove. It starts at 0.
     */
    int m_nFlag;

    public GalleryAdapter(Activity context, List<ContentInfo> contentlist) {
        m_contentList = contentlist;
        mContext = context;
        m_nFlag = 0;
    }

    /**
     * The adapter keeps the passed list reference itself. Later changes to that list show up on
     * the next redraw.
     */
    public void refreshList(List<ContentInfo> contentlist) {
        m_contentList = contentlist;
        notifyDataSetChanged();
    }

    public void refreshListWithFlag(int nFlag) {
        m_nFlag = nFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell = convertView;

        // A view is inflated and given its holder only when there is no recycled cell. Recycled
        // cells reuse the holder from their tag, so the findViewById lookups run once per inflated
        // cell.
        if (cell == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.cell_gallery, parent, false);
            CellViewHolder viewHolder = new CellViewHolder(cell);
            cell.setTag(viewHolder);
        }
        final CellViewHolder holder = (CellViewHolder)cell.getTag();

        final ContentInfo contentInfo = m_contentList.get(position);

        holder.SetContent(mContext, contentInfo, m_nFlag);


        return cell;
    }


    public static class CellViewHolder
    {
        ImageView iconImage;
        ImageView image;
        TextView m_time;
        TextView m_length;

        public CellViewHolder(final View view)
        {
            iconImage = view.findViewById(R.id.img_icon);
            image = view.findViewById(R.id.imgThumb);
            m_time = view.findViewById(R.id.txtDate);
            m_length = view.findViewById(R.id.txtLength);
        }


        public void SetContent(final Context context, ContentInfo info, int nFlag)
        {

           m_time.setText(info.strDate);
            m_length.setText(info.strDuration);


            // A recycled cell may still wait on the previous item's thumbnail; that load is
            // cancelled so it cannot land over this item's picture.
            Picasso.with(context).cancelRequest(image);

            // The value "audio" marks a sound item and shows the sound thumbnail. An empty path,
            // or a path to a file that does not exist, falls back to the default thumbnail.
            if (info.strThumb.equals("audio")) {
                image.setImageResource(R.drawable.thumb_sound);
            } else if (!info.strThumb.equals("")) {
                File fl = new File(info.strThumb);
                if (fl.exists()) {
                    Picasso.with(context)
                            .load(fl)
                            .fit()
                            .into(image);
                } else {
                    image.setImageResource(R.drawable.thumb_default);
                }
            } else {
                image.setImageResource(R.drawable.thumb_default);
            }

            // The icon is set only for flags 0 to 2. Any other value leaves whatever icon the
            // recycled cell last showed.
            if (nFlag == 0 ) { iconImage.setImageResource(R.drawable.btn_cell_next); }
            else if (nFlag == 1) { iconImage.setImageResource(R.drawable.btn_gallery_share0); }
            else if (nFlag == 2) { iconImage.setImageResource(R.drawable.btn_gallery_remove0); }
        }
    }
}
