/*
 * Shows a list of StatusItem texts as quote cards, each with a rotating background color, a
 * favourite heart, and copy, share and WhatsApp buttons. bindQuote does all the per-row work. It
 * reads the favourite state from StatusDatabaseHelper, takes the next color from a cycle kept in
 * static fields shared by every instance, sets the text in a custom font, and wires the click
 * handlers. The favourite button toggles a database row and the heart icon together. The WhatsApp
 * button renders the card to an image through MyApplication before sending it.
 */
package com.talsavan.funnyvideos.adapters;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.models.StatusItem;
import com.talsavan.funnyvideos.utils.MyApplication;
import com.talsavan.funnyvideos.utils.StatusDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"ALL", "ResultOfMethodCallIgnored"})
public class QuotesAdapter extends RecyclerView.Adapter {
    Context context;
    String query;
    // These are static, so the color and background cycles carry on across every adapter instance
    // and every bind instead of restarting per list.
    static int backgroundIndex, colorIndex;
    ArrayList<StatusItem> items = new ArrayList<>();
    // Seven colors, indices 0 to 6, stepped through by colorIndex in bind order.
    int[] colors = {Color.parseColor("#e91e63"), Color.parseColor("#2196f3"), Color.parseColor("#00bcd4"), Color.parseColor("#4caf50"), Color.parseColor("#ffc107"), Color.parseColor("#ff9800"), Color.parseColor("#ff5722")};
    MyApplication app;
    // Empty as declared, so the container's tap handler stops at its length check and the row
    // keeps its color.
    int[] backgrounds = {};

    public QuotesAdapter(Context context, List<StatusItem> quoteArrayList, String query,MyApplication app) {
        // The list is cast, so the caller must pass an ArrayList or this throws
        // ClassCastException; the list itself is kept, not copied.
        this.items = (ArrayList<StatusItem>) quoteArrayList;
        this.context = context;
        this.query = query;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public QuoteViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuote((QuoteViewHolder) holder, position);
    }

    // Every handler below reads items.get(position) using the position captured at this bind, not
    // the holder's position at click time.
    public void bindQuote(final QuoteViewHolder holder, final int position) {
        // A helper is opened on every bind to check whether this item's id is stored as a
        // favourite; a count of 1 or more shows the filled heart.
        StatusDatabaseHelper db = new StatusDatabaseHelper(context);
        if(db.getFavouriteCount(items.get(position).getId()+"") >= 1) {
            holder.likeImage.setImageResource(R.drawable.ic_favorite_red);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_favorite_border);
        }

        // The color follows bind order, not position. Starting from 0, the first bind moves to
        // index 1, the sixth reaches 6 and the seventh wraps back to 0, so a row rebound after
        // scrolling can get a different color.
        if (colorIndex == colors.length - 1) {
            colorIndex = 0;
            holder.quotesParent.setBackgroundColor(colors[colorIndex]);
        } else {
            colorIndex++;
            holder.quotesParent.setBackgroundColor(colors[colorIndex]);

        }
        // Reset on every bind because a recycled holder may still carry the white quote style set
        // by the background tap handler.
        holder.quoteText.setBackgroundResource(R.drawable.ic_quote);
        holder.quoteText.setTextColor(Color.BLACK);
        holder.saveText.setText("As Image");
        final String shareText = "\n\n"+context.getString(R.string.save_image_created)+" \n" + context.getResources().getString(R.string.app_name) + " App" + "\n\n" + "Download app now to make awesome image !" + "\n\n https://play.google.com/store/apps/details?id=" + context.getPackageName().toLowerCase(Locale.ENGLISH);
        // One intent per bind is shared by the share and WhatsApp handlers, so a type, package or
        // extra set by one click stays on it for the next.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The font is read from the "hindi.ttf" asset on each bind.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "hindi.ttf");
        holder.quoteText.setTypeface(typeFace);
        holder.quoteText.setText(items.get(position).getText());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to cycle through without background images
                if (backgrounds.length == 0) {
                    return;
                }
                // Same wrap-around as the color cycle: at the last index it returns to 0,
                // otherwise it moves forward by one.
                if (backgroundIndex == backgrounds.length - 1) {
                    backgroundIndex = 0;
                    holder.quotesParent.setBackgroundResource(backgrounds[backgroundIndex]);
                } else {
                    backgroundIndex++;
                    holder.quotesParent.setBackgroundResource(backgrounds[backgroundIndex]);
                }
                // The multiply filter darkens the chosen background so that the white quote style
                // drawn next stays readable.
                holder.quotesParent.getBackground().setColorFilter(Color.parseColor("#424242"), PorterDuff.Mode.MULTIPLY);
                holder.quoteText.setBackgroundResource(R.drawable.white_quote);
                holder.quoteText.setTextColor(Color.WHITE);
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ClipboardManager ClipData API exists only from Honeycomb on, so copying does
                // nothing on earlier versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", items.get(position).getText());
                    if (clip.toString() != "") {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Text Copied in clipboard", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, items.get(position).getText());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(Intent.createChooser(intent, "Share Love DP"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Something wrong happended !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                // saveViewAsImage renders the card with its current colors, and the string it
                // returns is parsed into the stream Uri.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(app.saveViewAsImage(holder.quotesParent)));
                intent.putExtra(Intent.EXTRA_TEXT, items.get(position).getText());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try{
                    context.startActivity(intent);
                    // The interstitial is shown only when startActivity did not throw.
                    app.showInterstitialAd();
                }catch(ActivityNotFoundException e){
                    Toast.makeText(context,"Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusDatabaseHelper db = new StatusDatabaseHelper(context);
                int count = db.getFavouriteCount(items.get(position).getId()+"");
                // A count of exactly 1 removes the favourite. Any other count, including 0,
                // inserts a row with the text, "1" and the id.
                if(count == 1){
                    boolean isDeleted = db.deleteStatus(items.get(position).getId()+"");
                    // The icon and toast change only when the database reports success, so a
                    // failed write leaves the heart as it was.
                    if(isDeleted) {
                        holder.likeImage.setImageResource(R.drawable.ic_favorite_border);
                        Toast.makeText(context,"Removed from favourite",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    boolean isInserted = db.insertStatus(items.get(position).getText(),"1",items.get(position).getId()+"");
                    if(isInserted) {
                        holder.likeImage.setImageResource(R.drawable.ic_favorite_red);
                        Toast.makeText(context,"Added to favourite",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuoteViewHolder(parent, viewType);
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container, quotesParent;
        LinearLayout copyButton;
        LinearLayout shareButton;
        LinearLayout whatsappButton;
        LinearLayout likeButton;
        TextView quoteText,saveText;
        ImageView likeImage;
        /**
         * Views are looked up once per holder here so that every later bind can reuse them.
         */
        public QuoteViewHolder(View itemView) {
            super(itemView);
            quotesParent = (RelativeLayout) itemView.findViewById(R.id.quotes_parent_view);
            container =  (RelativeLayout)  itemView.findViewById(R.id.container);
            likeImage =  (ImageView)  itemView.findViewById(R.id.list_item_quote_like_imageview);
            likeButton =  (LinearLayout)  itemView.findViewById(R.id.list_item_quote_like);
            whatsappButton = (LinearLayout) itemView.findViewById(R.id.list_item_quote_whatsapp);
            copyButton = (LinearLayout) itemView.findViewById(R.id.list_item_quote_copy);
            shareButton = (LinearLayout) itemView.findViewById(R.id.list_item_quote_share);
            quoteText = (TextView) itemView.findViewById(R.id.textView);
            saveText = (TextView) itemView.findViewById(R.id.list_item_quote_save_text);
        }
    }
}
