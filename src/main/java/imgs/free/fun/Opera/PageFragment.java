/*
 * Displays one pager page as a single drawable "shel" + index. setPageIndex stores the index in
 * the fragment arguments so it survives when the pager adapter destroys and recreates the
 * fragment, and onCreateView reads it back from there.
 */
package imgs.free.fun.Opera;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PageFragment extends Fragment
{
	public void setPageIndex(int id)
	{
		pageIndex = id;
		Bundle args = new Bundle();
		args.putInt("pageIndex", id);
		setArguments(args);
	}
	int pageIndex;
	ImageView imageView;
	private int getDrawableId(String input)
    {
    	Resources res = getResources();
        // Uses the activity's static context for the package name, so MainActivity.onCreate must
        // have run first.
        return res.getIdentifier(input, "drawable", MainActivity.context.getPackageName());
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frpage, container, false);
	    imageView = rootView.findViewById(R.id.fimagevi);
	    // Reads the index from the arguments rather than the field, because a recreated fragment
	    // has lost the field value.
	    pageIndex = getArguments().getInt("pageIndex");
	    imageView.setImageResource(getDrawableId("shel" + pageIndex));
	    return rootView;
	}
}
