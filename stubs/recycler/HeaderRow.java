// Stand-in for the RecyclerView prefetch task (package-private in the served library) that ItemComparator kind 4 orders.
package recycler;

public class HeaderRow {
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public boolean immediate;
    public int velocity;
    public int distance;
}
