/*
 * Binds each IndividualChallengeItem in the source list to a row inflated from the layout id given
 * at construction, showing its rank, name and score text. getView reuses a recycled row when the
 * list passes one, and it looks the views up again on every call. The rank badge style is chosen
 * from the parsed rank and the item's bMine flag.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.IndividualChallengeItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class IndividualChallengeListAdapter extends BaseAdapter {

	Context context;
    LayoutInflater Inflater;
    ArrayList<IndividualChallengeItem> arSrc;
    int layout;

    public boolean bIsStateInBody = false;
    
    TextView tvRank;
    TextView tvName;
    TextView tvScore;
    TextView tvModifyDate;

	public IndividualChallengeListAdapter(Context _context, int _layout, ArrayList<IndividualChallengeItem> _arSrc) {
        context = _context;
        Inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = _arSrc;
        layout = _layout;
	}

    public int getCount() {
        return arSrc.size();
    }

    /**
     * Returns the row's name string rather than the item object.
     */
    public Object getItem(int position) {
        return arSrc.get(position).strName;
    }

    public long getItemId(int position) {
        return position;
    }
    
	public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = Inflater.inflate(layout, parent, false);
        
        tvRank = (TextView) convertView.findViewById(R.id.tvRank);
        tvRank.setText(arSrc.get(position).rank);
        
        tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(arSrc.get(position).strName);
        
        tvScore = (TextView) convertView.findViewById(R.id.tvScore);
        tvScore.setText(arSrc.get(position).strScore);

        tvModifyDate = (TextView) convertView.findViewById(R.id.tvModifyDate);
        
        // rank must hold a decimal integer or parseInt throws. Example: rank "3" for another user
        // gets the gray badge, while rank "2", or rank "3" with bMine true, gets rounded_corner.
        // Both branches set a background, so a recycled row never keeps the previous row's badge.
        if(Integer.parseInt(arSrc.get(position).rank)>2 && !arSrc.get(position).bMine)
        	tvRank.setBackgroundResource(R.drawable.rounded_corner_gray);
        else
        	tvRank.setBackgroundResource(R.drawable.rounded_corner);
        	
        return convertView;
	}
}
