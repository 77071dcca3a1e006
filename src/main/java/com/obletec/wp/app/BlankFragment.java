/*
 * Shows a two-column grid of items scraped from one collection listing of the site given by
 * site(). Page 1 is loaded when the view is created, and further pages load as the user scrolls to
 * the end. Description loads page 1, inserts up to three view-type-2 entries among its items and
 * publishes the page HTML through the activity-scoped SharedViewModel, where Blank2Fragment reads
 * its filter entries. Description2 loads each following page and only appends its items. Both
 * tasks build items off the main thread and move them into modelList, which RecyclerViewAdapter
 * reads, in onPostExecute; the shared error field tells that step whether the load failed.
 */
package com.obletec.wp.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BlankFragment extends Fragment {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backing list of RecyclerViewAdapter. It is changed only in the tasks' onPostExecute on the
     * main thread, each time followed by notifyDataSetChanged.
     */
    ArrayList<MyListModel> modelList;
    /**
     * Two states: "error" after a failed load and "" before each load. onPostExecute shows the
     * toast for "error" and adds the page for "".
     */
    String error="";
    /**
     * Next page for Description2. Page 1 is fetched by Description, so counting starts at 2;
     * Description2 increments it while building the URL and decrements it on failure.
     */
    int pageNumber = 2;
    Boolean isScrolling = false;
    private SharedViewModel sModel;
    /**
     * HTML of the latest downloaded page; Description publishes it to SharedViewModel.
     */
    String html="html";
    int adsShow = 6;
    int currentItems;
    int totalItems;
    int scrollOutItems;

    /**
     * The wallpaper site's root; the system property "site" points the app at another one.
     */
    static String site() {
        return System.getProperty("site", "https://mobile.alphacoders.com/");
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blank , container , false);

        modelList = new ArrayList<>();

        // Started before the views are looked up; onPostExecute, which uses them, runs later on
        // the main thread, after this method has returned.
        new Description().execute();

        recyclerView = view.findViewById(R.id.postList);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(),modelList);
        recyclerView.setAdapter(recyclerViewAdapter);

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

                currentItems = gridLayoutManager.getChildCount();
                totalItems = gridLayoutManager.getItemCount();
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();


                // Example: 6 children visible from position 24 of 30 items means the end is
                // reached, so the next page is requested; clearing isScrolling stops the same drag
                // from starting a second load.
                if (isScrolling && (currentItems + scrollOutItems == totalItems)){
                    isScrolling = false;
                    new Description2().execute();

                }

            }
        });

        recyclerView.setItemAnimator(new SlideInUpAnimator());

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF1200"), PorterDuff.Mode.MULTIPLY);

        return view;
    }

    /**
     * Builds view-type-1 models from page 1 on a background thread. Each load resets error, and an
     * IOException sets it, so that load's onPostExecute shows the toast and skips the refresh.
     */
    private class Description extends AsyncTask<Void, Void, Void> {
        String desc;
        /**
         * Items of this load, built on the background thread and added to modelList only in
         * onPostExecute.
         */
        ArrayList<MyListModel> page = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            error="";
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Always asks for page 1; pageNumber is not used here.
                Document doc = Jsoup.connect(site()+"by-collection/562?page=1").get();

                html = doc.html();

                Elements elementsGetImage = doc.getElementsByClass("thumb-container").select("div.container-masonry").select("div.item-element");

                // The i-th img, anchor and resolution span across all items are taken as one
                // item's data, which holds when every item has exactly one of each.
                for (int i = 0; i < elementsGetImage.size(); i++) {

                    String getImages = elementsGetImage.select("img").get(i).attr("src");
                    String getLinks = elementsGetImage.select("a").get(i).attr("href");
                    String getSize = elementsGetImage.select("span.resolution-info").get(i).text();

                    Log.i("getImage",getImages+getLinks+" "+i);

                    MyListModel myListModel = new MyListModel();
                    myListModel.setImage(getImages);
                    myListModel.setLink(getLinks);
                    myListModel.setSize(getSize);
                    myListModel.setViewType(1);

                    page.add(myListModel);

                }

            } catch (IOException e) {
                Log.i("hasilError",e.toString());
                error="error";
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // The user has left the screen, so nothing is left to show the result in.
            if (getActivity() == null){
                return;
            }

            if (error.equals("error")){
                Toast.makeText(getActivity(),"Can't Load This Session, Check Your Internet Connection",Toast.LENGTH_SHORT).show();
            }else if (error.equals("")){
                modelList.addAll(page);
                try {
                    // Publishes the page HTML to the activity-scoped SharedViewModel so
                    // Blank2Fragment can fill its first spinner; a NullPointerException here is
                    // caught and ignored.
                    sModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
                    sModel.setMessage(html);
                }catch(NullPointerException e){

                }

                // Example: a 12-item page gets an entry at 2 (13 items) and one at 13, the end (14
                // items), but none at 22; a 30-item page ends with 33 items.
                MyListModel myListModel = new MyListModel();
                myListModel.setViewType(2);

                // Inserts up to three view-type-2 entries. Each insert shifts the items after it, so
                // the final positions are 2, 13 and 22; a short page gets only those that its
                // items reach.
                if (modelList.size() >= 2){
                    modelList.add(2,myListModel);
                }

                MyListModel myListModel2 = new MyListModel();
                myListModel2.setViewType(2);

                if (modelList.size() >= 13){
                    modelList.add(13,myListModel2);
                }

                MyListModel myListModel3 = new MyListModel();
                myListModel3.setViewType(2);

                if (modelList.size() >= 22){
                    modelList.add(22,myListModel3);
                }

                recyclerViewAdapter.notifyDataSetChanged();

            }

        }
    }
    private class Description2 extends AsyncTask<Void, Void, Void> {
        String desc;
        ArrayList<MyListModel> page = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // Description2 shows the bar itself when it starts; onPostExecute hides it again.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
            error="";

        }
        @Override
        protected Void doInBackground(Void... voids) {

            // Example: pageNumber 3 requests "?page=3" and leaves 4; on failure the catch brings
            // it back to 3.
            String your_url2=site()+"by-collection/562?page="+pageNumber++;
            try {
                Document doc = Jsoup.connect(your_url2).get();

                html = doc.html();

                Elements elementsGetImage = doc.getElementsByClass("thumb-container").select("div.container-masonry").select("div.item-element");
                for (int i = 0; i < elementsGetImage.size(); i++) {

                    String getImages = elementsGetImage.select("img").get(i).attr("src");
                    String getLinks = elementsGetImage.select("a").get(i).attr("href");
                    String getSize = elementsGetImage.select("span.resolution-info").get(i).text();

                    Log.i("getImage",getImages+getLinks+" "+i);
                    MyListModel myListModel = new MyListModel();
                    myListModel.setImage(getImages);
                    myListModel.setLink(getLinks);
                    myListModel.setSize(getSize);
                    myListModel.setViewType(1);

                    // Kept in the task until onPostExecute hands it to the grid's list on the main
                    // thread, with the notice.
                    page.add(myListModel);

                }

            } catch (IOException e) {
                Log.i("hasilError",e.toString());
                error="error";
                // The page did not load, so the next scroll asks for it again.
                pageNumber--;
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // The user has left the screen, so nothing is left to show the result in.
            if (getActivity() == null){
                return;
            }

            if (error.equals("error")){
                Toast.makeText(getActivity(),"Can't Load This Session, Check Your Internet Connection",Toast.LENGTH_SHORT).show();
            }else if (error.equals("")){
                // Later pages are only appended and get no view-type-2 entries.
                modelList.addAll(page);
                recyclerViewAdapter.notifyDataSetChanged();

            }
        }
    }
}
