package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.FriendRankingItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

/**
 * Fills ranking rows from a list of friend entries: 1-based rank, name, score and a "last updated"
 * label. bIsStateInBody picks month-based or day-based wording and the expression text. The top
 * three ranks, and the user's own row below them, get the highlighted rank background.
 */
public class FriendRankingListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater Inflater;
	ArrayList<FriendRankingItem> arSrc;
	/**
	 * These view fields are overwritten on every getView call and only hold the row most recently
	 * bound.
	 */
	TextView tvRank;
	TextView tvName;
	TextView tvScore;
	TextView tvModifyDate;
	int layout;

	/**
	 * True gives month wording ("this month" or "N months ago"). False gives day wording ("today"
	 * or "N days ago").
	 */
	public boolean bIsStateInBody = false;
	
	public FriendRankingListAdapter(Context _context, int _layout, ArrayList<FriendRankingItem> _arSrc) {
		context = _context;
		Inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = _arSrc;
		layout = _layout;
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the friend's name rather than the entry itself.
		return arSrc.get(position).strName;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}
		
		tvRank = (TextView) convertView.findViewById(R.id.tvRank);
		// Rank is the list position plus one, so the list must already be in ranking order.
		tvRank.setText(String.valueOf(position + 1));
		
		tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(arSrc.get(position).strName);
		
		tvScore = (TextView) convertView.findViewById(R.id.tvScore);
		tvScore.setText(arSrc.get(position).strScore);
		
		tvModifyDate = (TextView) convertView.findViewById(R.id.tvModifyDate);

		TextView tvExpression = (TextView) convertView.findViewById(R.id.tvExpression);

		String strTemp = arSrc.get(position).strModifyDate;
		
		if (bIsStateInBody) {
			// strModifyDate is a count of elapsed units: "0" gives the current-period label, and
			// "3" gives "3" plus the month-ago or day-ago text.
			if (strTemp.equals("0")) {
				tvModifyDate.setText(context.getString(R.string.rankingListThisMonth));
			} else {
				tvModifyDate.setText(strTemp + " " + context.getString(R.string.rankingListMonthAgo));
			}
			tvExpression.setText(R.string.ranking_Score_ExpressionList);
		} else {
			if (strTemp.equals("0")) {
				tvModifyDate.setText(context.getString(R.string.rankingListToday));
			} else {
				tvModifyDate.setText(strTemp + " " + context.getString(R.string.rankingListDayAgo));
			}
			tvExpression.setText(R.string.ranking_Walk_ExpressionList);
		}

		// Positions 0 to 2 (ranks 1 to 3) always use the highlighted background. Below them only
		// the entry flagged bMine is highlighted, and the rest are gray.
		if (position > 2) {
			if (arSrc.get(position).bMine) {
				tvRank.setBackgroundResource(R.drawable.rounded_corner);
			} else {
				tvRank.setBackgroundResource(R.drawable.rounded_corner_gray);
			}
		} else {
			tvRank.setBackgroundResource(R.drawable.rounded_corner);
		}
		
		return convertView;
	}

}
