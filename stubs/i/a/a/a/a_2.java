// Stand-in for the RecyclerView item-animation adapter wrapper (recyclerview-animators style) under
// the shrunk name i.a.a.a.a_2 the app calls, which no registry here serves: new a_2<>(adapter, recyclerView)
// is a RecyclerView.Adapter that hands every call on to the wrapped adapter, without animating.
package i.a.a.a;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class a_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView.Adapter<VH> adapter;

    public a_2(RecyclerView.Adapter<VH> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
