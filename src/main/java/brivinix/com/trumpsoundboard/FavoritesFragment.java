package brivinix.com.trumpsoundboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites page: the labels that "Add to favorites" saved under "key", in the grid of the
 * category screens. The activity restarts after each addition, so this reads them once.
 */
public class FavoritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        GridView gridview = view.findViewById(R.id.gridview);

        List<ItemObject> items = new ArrayList<>();
        for (String name : new CategoryFragment().loadArray("key", getActivity())) {
            items.add(new ItemObject(name));
        }
        gridview.setAdapter(new CustomAdapter(getActivity(), items));
        return view;
    }
}
