package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.oncon.data.PublicAccountData;

import java.util.List;

/**
 * One page (page) of the grid of followed public accounts, rows x columns cells. A pressed cell
 * shows pressed until resetState; a tapped cell opens the account's page.
 */
public class PublicAccountGridAdapter extends SimpleRowAdapter {

    public List<PublicAccountData> accounts;
    public int page;
    public int rows;
    public int columns;
    public View pressed;

    public PublicAccountGridAdapter(Context context, List<PublicAccountData> accounts, int page, int rows, int columns) {
        super(context, accounts);
        this.accounts = accounts;
        this.page = page;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        int perPage = rows * columns;
        int start = page * perPage;
        return Math.max(0, Math.min(perPage, accounts.size() - start));
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(page * rows * columns + position);
    }

    @Override
    public String title(Object item) {
        return ((PublicAccountData) item).name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        final PublicAccountData account = (PublicAccountData) getItem(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PublicAccountManager(context).openAccountDetail(account.id);
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    resetState();
                    pressed = view;
                    view.setPressed(true);
                }
                return false;
            }
        });
        return v;
    }

    /** Shows no cell pressed. */
    public void resetState() {
        if (pressed != null) {
            pressed.setPressed(false);
            pressed = null;
        }
    }
}
