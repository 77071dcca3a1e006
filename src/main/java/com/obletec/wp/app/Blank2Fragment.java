/*
 * Shows a two-column grid of image thumbnails from the site given by BlankFragment.site(),
 * filtered through two spinners whose choices are scraped from that site's pages. The first
 * spinner is filled once from page HTML that arrives through the activity-scoped SharedViewModel.
 * Choosing an entry in either spinner clears the grid, records the chosen link in getURL and
 * starts a ParsePageTask for it. Each ParsePageTask appends thumbnail URLs and resolution texts to
 * the parallel lists that ListAdapter reads, and refills the second spinner from the loaded page.
 * Scrolling to the end of the grid loads the next page of the current listing, tracked by getURL
 * and pageNumber.
 */
package com.obletec.wp.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Blank2Fragment extends Fragment {
    /**
     * Labels of the first spinner, with the link for each label at the same index in linkList;
     * index 0 of both holds a placeholder, so spinner position n maps to linkList entry n.
     */
    List<String> list= new ArrayList<>();
    List<String> linkList = new ArrayList<>();
    List<String> linkList2 = new ArrayList<>();
    /**
     * Labels of the second spinner, paired with linkList2 in the same way, with the "Specific"
     * placeholder at index 0.
     */
    List<String> list2= new ArrayList<>();
    Spinner spinner,spinner2;
    RecyclerView recyclerView;
    private RecyclerView mRecyclerView;
    private ListAdapter mListadapter;
    /**
     * Parallel lists: entry n of listImage is a thumbnail URL and entry n of listSize is its
     * resolution text. They are appended together and cleared together, and ListAdapter holds
     * these same list objects.
     */
    ArrayList listImage= new ArrayList<>();ArrayList listSize= new ArrayList<>();
    /**
     * Filled on each scroll event from the grid's layout manager to detect the end of the grid.
     */
    int currentItems;int totalItems;int scrollOutItems;
    ArrayAdapter<String> spinnerAdapter,spinnerAdapter2;
    ProgressBar progressBar;
    /**
     * Next page of the current listing to request by scrolling. The first load asks for the
     * listing link without a page parameter, so counting starts at 2 and restarts there on each
     * spinner choice.
     */
    int pageNumber = 2;
    /**
     * Set only when a drag starts and cleared when a page load starts, so one drag starts at most
     * one load.
     */
    Boolean isScrolling = false;
    /**
     * Link of the listing chosen in either spinner; it is empty until a choice is made.
     */
    String getURL="";
    AdView mAdView;
    /**
     * HTML received from SharedViewModel. While it is empty, the next message is parsed into the
     * first spinner; after that, further messages only show a toast.
     */
    String html="";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blank2 , container , false);

        // Fresh lists are made before the adapter so that ListAdapter and this fragment share the
        // same objects; reassigning them later would leave the adapter reading the old ones.
        listImage = new ArrayList<>();
        listSize = new ArrayList<>();

        list.add("Filter By");
        linkList.add("www.google.com");
        recyclerView = view.findViewById(R.id.postList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mListadapter = new ListAdapter(listImage,listSize);
        recyclerView.setAdapter(mListadapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling = true;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The grid is at its end when the visible children plus the first visible position
                // reach the item count; for example, 6 visible from position 14 of 20 items.
                currentItems = gridLayoutManager.getChildCount();
                totalItems = gridLayoutManager.getItemCount();
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();


                    // Example: with getURL "/x" and pageNumber 2, this requests site()+"/x?page=2"
                    // and leaves pageNumber at 3.
                    if (isScrolling && (currentItems + scrollOutItems == totalItems)){
                        isScrolling = false;
                        new ParsePageTask().execute(BlankFragment.site() + getURL +"?page="+ pageNumber++);
                        progressBar.setVisibility(View.VISIBLE);
                    }

            }
        });

        spinner = view.findViewById(R.id.spinner_services);
        spinnerAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),android.R.layout.simple_spinner_item,android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder label, so choosing it loads nothing.
                if (position==0){

                    Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
                }else{

                    // The grid and the second spinner are emptied before the new listing loads;
                    // ParsePageTask refills the second spinner from that listing's page.
                    listImage.clear();
                    listSize.clear();
                    mListadapter.notifyDataSetChanged();
                    list.add("Filter By");
                    linkList.add("www.google.com");
                    list2.clear();
                    linkList2.clear();
                    spinnerAdapter2.clear();
                    // Remembered so that scroll paging continues the listing chosen here, from page 2.
                    getURL = linkList.get(position);
                    pageNumber = 2;
                    Log.i("memilih",linkList.get(position));
                    new ParsePageTask().execute(BlankFragment.site()+
                            linkList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2 = view.findViewById(R.id.spinner_services2);
        spinnerAdapter2 = new ArrayAdapter<>(getActivity().getApplicationContext(),android.R.layout.simple_spinner_item,android.R.id.text1);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(spinnerAdapter2);
        // The placeholder is kept in the lists only. The adapter stays empty until a loaded page
        // refills it, with the placeholder first.
        list2.add("Specific");
        linkList2.add("www.google.com");
        spinnerAdapter2.notifyDataSetChanged();
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
                }else{
                    listImage.clear();
                    listSize.clear();
                    mListadapter.notifyDataSetChanged();
                    // The sub-listing also takes over paging, so later scroll loads continue it
                    // from page 2.
                    getURL = linkList2.get(position);
                    pageNumber = 2;
                    new ParsePageTask().execute(BlankFragment.site()+
                            linkList2.get(position));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The model is scoped to the activity, so this fragment receives the HTML that
        // BlankFragment publishes with setMessage after loading its first page.
        SharedViewModel model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        model.getMessage().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object obj) {
                if (html.isEmpty()){
                    html=obj.toString();
                    Document doc = Jsoup.parse(obj.toString());
                    Element element = doc.getElementById("page_container");
                    // Only the first btn-group's entries go to the first spinner; ParsePageTask
                    // reads the second btn-group for spinner2.
                    Elements elementsGetLink = element.select("div.center").select("div.btn-group").first().select("ul").select("li");
                    for (int ii = 0; ii < elementsGetLink.size(); ii++) {
                        Log.i("getList",elementsGetLink.get(ii).text());
                            list.add(elementsGetLink.get(ii).text());
                            // The n-th anchor among all entries is paired with the n-th entry,
                            // which holds when each entry contains exactly one anchor.
                            linkList.add(elementsGetLink.select("a").get(ii).attr("href"));
                            Log.i("getListLink",elementsGetLink.select("a").get(ii).attr("href"));

                    }
                    // The whole list is added, placeholder included, so adapter positions equal
                    // list and linkList indices.
                    spinnerAdapter.addAll(list);
                    spinnerAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the ads SDK before the banner is asked to load; the completion callback does
        // nothing.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Looked up last, but the scroll listener and ParsePageTask only touch it after
        // onCreateView has returned.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#64c305"), PorterDuff.Mode.MULTIPLY);

        return view;
    }


    /**
     * Binds one grid cell per entry of the shared listImage and listSize lists; the fragment
     * changes those lists and then calls notifyDataSetChanged.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>{

        private ArrayList<ArrayList> listImage,listSize;

        public ListAdapter(ArrayList<ArrayList> listImage, ArrayList<ArrayList> listsize){
            this.listImage = listImage;
            this.listSize = listsize;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single , parent , false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Glide loads the thumbnail URL into the cell, and the text is the resolution string
            // at the same index, so listSize must be at least as long as listImage.
            Glide.with(getActivity()).load(listImage.get(position)).into(holder.imageView);
            holder.textView.setText((CharSequence) listSize.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens DetailActivity with the thumbnail URL under "image" and "from" set to
                    // "internet".
                    Intent i = new Intent(getActivity(),DetailActivity.class);
                    i.putExtra("image",listImage.get(position));
                    i.putExtra("from","internet");
                    startActivity(i);
                }
            });

        }

        @Override
        public int getItemCount() {

            // Counts listImage only, relying on listSize growing in step with it.
            return listImage.size();

        }

        /**
         * Holds the cell's image and text views, so they are looked up once per cell rather than
         * on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.grid_image);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }


    /**
     * Fetches one page in the background and keeps only the elements with class "main". Any
     * exception yields null, which onPostExecute reports.
     */
    class ParsePageTask extends AsyncTask<String,Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try{
                Document document =  Jsoup.connect(strings[0]).get();

                // Only the HTML of elements with class main is passed on, so onPostExecute finds
                // both the grid items and the btn-groups within that part of the page.
                return document.getElementsByClass("main").toString();

            } catch (final Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so it is also hidden when the load failed or the result is empty.
            progressBar.setVisibility(View.GONE);
            // The user has left the screen, so nothing is left to show the result in.
            if (getActivity() == null){
                return;
            }
            if (result == null){
                // The page did not load, so the next scroll asks for it again.
                pageNumber--;
                Toast.makeText(getActivity(),"Can't Load This Session, Check Your Internet Connection",Toast.LENGTH_SHORT).show();
                return;
            }

            Document doc = Jsoup.parse(result);
            Elements elementsGetImage = doc.select("div.thumb-container").select("div.container-masonry")
                    .select("div.item-element");
            // The i-th img, anchor and resolution span across all items are taken as one item's
            // data, which holds when every item has exactly one of each; the link is only logged.
            for (int i = 0; i < elementsGetImage.size(); i++) {
                String getImages = elementsGetImage.select("img").get(i).attr("src");
                String getLinks = elementsGetImage.select("a").get(i).attr("href");
                String getSize = elementsGetImage.select("span.resolution-info").get(i).text();

                Log.i("getImage",getImages+getLinks+" "+i);
                    listImage.add(getImages);
                    listSize.add(getSize);
            }

            Document doc2 = Jsoup.parse(result);
            Element element = doc2.getElementById("page_container");
            Log.i("Element2",result);
            try{
                // A page without page_container leaves element null. A page without a
                // second btn-group makes get(1) throw. Both are caught below, leaving spinner2 as
                // it was.
                Elements elementsGetLink = element.select("div.center").select("div.btn-group").get(1).select("ul").select("li");
                // Each load fills spinner2 afresh. Placeholder at index 0 so spinner2 positions match
                // linkList2 indices.
                list2.clear();
                linkList2.clear();
                spinnerAdapter2.clear();
                list2.add("Specific");
                linkList2.add("www.google.com");

                for (int ii = 0; ii < elementsGetLink.size(); ii++) {
                    Log.i("getList2",elementsGetLink.get(ii).text());

                    list2.add(elementsGetLink.get(ii).text());
                    linkList2.add(elementsGetLink.select("a").get(ii).attr("href"));
                }

                spinnerAdapter2.addAll(list2);
                spinnerAdapter2.notifyDataSetChanged();
            }catch(NullPointerException | IndexOutOfBoundsException e){
                Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
            }
            // Reached even when the spinner2 block failed, so the appended thumbnails still show.
            mListadapter.notifyDataSetChanged();
        }
    }

}
