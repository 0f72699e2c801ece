package app.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Each item is bound by the delegate registered for its type, in its own layout. */
@RunWith(RobolectricTestRunner.class)
public class MultiItemAdapterTest {

    static class Item implements MultiItemEntity {
        final int type;
        final String text;

        Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    static class TextDelegate extends ItemDelegate<Item> {
        final int type;
        final String prefix;

        TextDelegate(RecyclerView.Adapter adapter, int type, String prefix) {
            super(adapter);
            this.type = type;
            this.prefix = prefix;
        }

        @Override
        public void convert(BaseViewHolder holder, Item item) {
            holder.setText(android.R.id.text1, prefix + item.text);
        }

        @Override
        public int getItemViewType() {
            return type;
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void bindsEachItemThroughTheDelegateOfItsType() {
        List<Item> items = Arrays.asList(new Item(1, "a"), new Item(2, "b"), new Item(1, "c"));
        MultiItemAdapter<Item> adapter = new MultiItemAdapter<Item>(items) {
            @Override
            public void registerDelegates(List<ItemDelegate> delegates) {
                delegates.add(new TextDelegate(this, 1, "one:"));
                delegates.add(new TextDelegate(this, 2, "two:"));
            }
        };
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("one:a", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("two:b", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("one:c", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
    }
}
