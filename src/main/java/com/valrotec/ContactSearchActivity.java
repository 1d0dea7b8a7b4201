/*
 * Shows a searchable list of contacts and opens a detail screen for the one tapped. On creation it
 * takes the contact list from VIVOApplication, adds a service-number entry when Common.serviceTel
 * is set, and raises the soft keyboard about a second later. Each change to the search text
 * filters that list by pinyin, name or number into mSearchList and rebuilds the ListView adapter
 * over it, and an empty box shows the full list. A tap posts the chosen contact as a sticky
 * EventBus message, stores its name and number in Common and starts ContactDetail. The cancel
 * label hides the keyboard and closes the screen.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.KaguPhones;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ContactSearchActivity extends Activity implements View.OnClickListener{
    private VIVOApplication mApplication;
    private EditText metSearchContact;
    private TextView  search_cancel;
    private ListView mListView;
    /**
     * The adapter now shown; a new one is built on every search text change rather than updating
     * the old one.
     */
    private BaseAdapter mAdapter;
    /**
     * The full list that searches run over; initView replaces this initial empty list with the one
     * VIVOApplication returns.
     */
    private List<KaguPhones> mContactList = new ArrayList<KaguPhones>();
    /**
     * Reused for every query: getSearchUser clears and refills it, and the adapter shown during a
     * search wraps this same object.
     */
    private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_search_layout);
        // All view wiring and data loading happen in initView. No adapter is set there, so the
        // list stays empty until the search text first changes.
        initView();
    }
    
    @Override
    public void finish() {
        super.finish(); 
        // A 0 enter animation with activity_out as the exit animation means only this screen
        // animates while it closes, and the call must come right after super.finish() to affect
        // this transition.
        overridePendingTransition(0, R.anim.activity_out); 
    }    

    /**
     * Initializes the views and the contact list.
     */
    private void initView(){
        search_cancel = (TextView)findViewById(R.id.search_cancel);
        // The cancel label uses this activity as its listener, so a tap runs onClick, which hides
        // the keyboard and finishes.
        search_cancel.setOnClickListener(this);
        
        mApplication = (VIVOApplication)getApplication();
        // textbox
        metSearchContact = (EditText)findViewById(R.id.ev_search);
        // Filtering runs on every edit through OnSearchTextChanged.onTextChanged.
        metSearchContact.addTextChangedListener(new OnSearchTextChanged());
        // listview
        mListView = (ListView)findViewById(R.id.contactsView);
        mListView.setOnItemClickListener(new OnContactItemClickListner());
        // Add data
        mContactList.clear();
        // getContacts points mContactList at the application's list, so the clear() above only
        // empties the initial list, and the service entry below is appended to the list that was
        // returned.
        getContacts();
        
        // append the service number as a contact when one is configured
        if( (Common.serviceTel != null)&&(Common.serviceTel.length() > 0) ){
        	KaguPhones phone = new KaguPhones(); 
        	phone.setDisplayName( getString( R.string.service_call ) );
        	// The service entry gets a pinyin key built from its display name, so the same pinyin
        	// search that finds ordinary contacts can find it.
        	phone.setPingYin( this.getFirstPinYin(phone.getDisplayName()) );
        	phone.setPhoneNum(Common.serviceTel);
        	mContactList.add(phone);
        }
        // show the soft keyboard after a short delay
        final Timer timer = new Timer(); 
        // The task runs on the Timer's own thread, not the UI thread, and cancels the timer after
        // its single run so that thread ends.
        TimerTask tast = new TimerTask() { 
            @Override 
            public void run() { 
            InputMethodManager inputManager =(InputMethodManager) metSearchContact.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputManager.showSoftInput(metSearchContact,0); 
            timer.cancel(); 
            } 
        }; 
        // One-shot schedule: the keyboard request runs once, 998 milliseconds after initView.
        timer.schedule(tast, 998); 
    }
    
    private void getContacts(){
        VIVOApplication.getInstance();
        // From here the field refers to whatever list object getContactList returns; the service
        // entry added in initView goes into that same object.
        mContactList = VIVOApplication.getContactList();
        System.out.println("Test Point");
    }
    
    /**
     * The name and number reach the detail screen through the static fields Common.iCallName and
     * Common.iCallNumber, not Intent extras, so they are set before startActivity. A number equal
     * to the number_private string shows a toast and opens nothing. strNumber must not be null,
     * which is why onItemClick passes an empty string instead of a null number.
     */
    public void switchToDetail( String strName, String strNumber){
    	
    	// 号码为"Private Number"时不弹出详细信息.
		if( strNumber.equals( getString( R.string.number_private ) ) ){
			   Toast.makeText( this, getString( R.string.app_net_tip1 ), Toast.LENGTH_LONG ).show();
	            return;
		}
    	
    	Common.iCallName = strName;
    	Common.iCallNumber = strNumber;
        Intent i = new Intent();
        i.setClass(this, ContactDetail.class);
        startActivity(i);
        
    }

    // converts a name to lowercase pinyin
    private String getFirstPinYin(String string) {

        // A null name gives null, and a name for which HanziToPinyin returns no tokens gives an
        // empty string.
        if (string == null) {
            return null;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(string);
        StringBuilder sb = new StringBuilder();
        
        if( tokens != null && tokens.size() > 0 ) {
            // Tokens are joined with no separator and then lowercased, so a pinyin key never holds
            // capitals.
            for (HanziToPinyin.Token token : tokens) {
                // type 2: pinyin token
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        } 
        return sb.toString().toLowerCase();
    }
    
    // search contacts by pinyin, name or number
    private void getSearchUser(CharSequence cs ){

        // Null or empty input returns before mSearchList is cleared, so earlier results stay;
        // onTextChanged only calls this with non-empty text.
        if( cs == null || mContactList == null || cs.length() == 0 ){
            return ;
        }
        String csSearch = cs.toString();
        mSearchList.clear();
        // Matching is a case-sensitive substring test tried on pinyin, then name, then number. For
        // example, the query "13" keeps every contact whose number contains 13.
        for( int i=0; i< mContactList.size(); i++ ){
        	try{
	            KaguPhones user = mContactList.get(i);
	            String searchName = user.getDisplayName();
	            String searchNumber = user.getPhoneNum();
	            String pinying = user.getPinYin();
	            // A null field throws only if the fields before it did not match; the catch then
	            // drops that contact and the loop goes on. Because pinyin keys are lowercase, an
	            // uppercase query can match only names or numbers.
	            if((pinying.contains( csSearch))||(searchName.contains( csSearch))||(searchNumber.contains( csSearch))){
	            	mSearchList.add(user);
	            } 
        	}catch(Exception e ){
        		
        	}
        }
        return ;
    }
    
    // Add list
    private void setAdapter( List<KaguPhones> list){
        // Each call replaces the adapter, and the new adapter holds the given list object itself
        // rather than a copy of it.
        mAdapter = new ListAdapter( list);
        mListView.setAdapter( mAdapter);
    }
    
    /**
    * 联系人列表的listItem的Adapter
    */
    private class ListAdapter extends BaseAdapter
    {
        /**
         * Held by reference, so the adapter reads the same object the search refills.
         */
        private List<KaguPhones> phone_list;
        private LayoutInflater inflater;
       
        // constructor
        public ListAdapter(List<KaguPhones> list )
        {
            this.phone_list = list;
            inflater = LayoutInflater.from(ContactSearchActivity.this);
        }

        // get list size
        @Override
        public int getCount()
        {
            // A null list is shown as empty.
            if( null == phone_list ){
                return 0;
            }
            return phone_list.size();
        }
        
        // get object of some position
        @Override
        public Object getItem(int positon)
        {
            // No bounds check here; the ListView asks only for positions below getCount().
            return phone_list.get( positon );
        }
        
        // get position ID 
        @Override
        public long getItemId(int position)
        {
            // Row ids are positions, so one id names different contacts after the list changes.
            return position;
        }
        
        // fill the data to list through this method
        @Override
        public View getView(int position, View view, ViewGroup group) 
        {
            Holder holder;
            
            // Rows are recycled. A new row is inflated and its child views cached in a Holder only
            // when no old view is supplied; otherwise the cached Holder is reused, so every shown
            // field must be set again below.
            if( view == null )
            {
                holder = new Holder();
                view = inflater.inflate( R.layout.contact_item, null);
                // get view
                holder.tvAlpha = (TextView)view.findViewById( R.id.tv_letters);
                holder.ivPhone = (ImageView)view.findViewById( R.id.iv_image);
                holder.tvName = (TextView)view.findViewById( R.id.tv_name);
                holder.tvPhoneNumber = (TextView)view.findViewById( R.id.tv_number );
                holder.rltAlpha = view.findViewById(R.id.linearLayout8);
                holder.tvArea=(TextView)view.findViewById(R.id.tv_area);
                holder.line=view.findViewById(R.id.v_line);
                view.setTag( holder );
            }
            else
            {
                holder = (Holder)view.getTag();
            }
                                
            try
            {
            	KaguPhones user = phone_list.get( position );
            	// 根据显示名取不到显示的电话号码时显示通讯录里的第一个电话号码
            	if(user.getPhoneNum() == null && !user.getPhoneNumList().isEmpty()){
            		// A missing number is written onto the contact object itself from its first
            		// listed number, so later number searches match on it. An empty number list
            		// leaves the number unset.
            		user.setPhoneNum( user.getPhoneNumList().get(0) );
            	}        	
            	// initialize 
            	holder.rltAlpha.setVisibility(View.GONE);        	
            	// Visibility is reset on every bind because a recycled row may still carry the
            	// first row's hidden divider.
            	holder.line.setVisibility(View.VISIBLE);        	
                // first row has no divider
	            if( position == 0 ){
	            	holder.rltAlpha.setVisibility(View.GONE);
	            	holder.line.setVisibility(View.GONE);
	            }
	            // displayName
	            holder.tvName.setText( user.getDisplayName() );
	            // phoneNumber
	            holder.tvPhoneNumber.setText( user.getPhoneNum() );
	            // area
	            holder.tvArea.setText(user.getArea());
                // Picture
                switch(position)
                {
                    // The picture depends on row position, not on the contact: rows 0 to 3 get
                    // contact_1 to contact_4 and every later row gets contact_4, so a contact's
                    // picture changes as filtering moves it.
                    case 0:
                        holder.ivPhone.setImageResource( R.drawable.contact_1 );
                        break;
                    case 1:
                        holder.ivPhone.setImageResource( R.drawable.contact_2 );
                        break;
                    case 2:
                        holder.ivPhone.setImageResource( R.drawable.contact_3 );
                        break;
                    case 3:
                        holder.ivPhone.setImageResource( R.drawable.contact_4 );
                        break;
                    default:
                        holder.ivPhone.setImageResource( R.drawable.contact_4 );
                        break;
                }	        
            }
            catch( Exception e )
            {
            	
            }
            // If binding threw, the row is still returned, showing what a recycled view last held
            // or the layout's defaults for a new one.
            return view;
        }
    }
    
    /**
     * Caches a row's child views on the row through setTag, so getView and onItemClick reach them
     * without calling findViewById again.
     */
    private class Holder
    {
        TextView tvAlpha;  // Sort letter
        ImageView ivPhone;  // cellphone pictures
        TextView tvName;  // show name
        TextView tvPhoneNumber;
        /**
         * Hidden on every bind; line is the divider, hidden only on row 0.
         */
        View rltAlpha;
        View line;
        TextView tvArea;
    }

    /**
    * Search box text change events
    */
    private class OnSearchTextChanged implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text rebuilds mSearchList and shows it even with zero matches, which
            // leaves the list blank; empty text shows the full mContactList again.
            if( s.length() > 0){
                getSearchUser (s.toString()); // search contacts
                if( mSearchList.size() > 0 ){
                    setAdapter(mSearchList);
                }else{
                    setAdapter(mSearchList);
                }
            }
            else{
                setAdapter(mContactList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    
    /**
    * listener implementation of the list item
    */
    private class OnContactItemClickListner implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {

            // The tag is the Holder set in getView; the null checks skip a row whose views were
            // not found.
            Holder holder = (Holder)view.getTag();
            if( null != holder && holder.tvName != null && holder.tvPhoneNumber != null )
            {
                // The name comes from the row's text, not from the contact object.
                String name = holder.tvName.getText().toString();   // get the item name value
                holder.tvPhoneNumber.getText().toString();
                // The contact is read from the adapter active at tap time, so the position indexes
                // mSearchList during a search and mContactList otherwise.
                KaguPhones friend = (KaguPhones)mListView.getAdapter().getItem(position);
                
                // post ContactsDetailsMessage via EventBus
                EventBus.getDefault().postSticky( new ContactsDetailsMessage( "ContactsDetailsActivity", friend ));

                // The sticky event is posted even when switchToDetail stops at the private-number
                // check. A null number is treated as an empty one.
                if( friend.getPhoneNum() == null || friend.getPhoneNum().equals("") ){
                    switchToDetail( name, "" );
                }else{
                    switchToDetail( name, friend.getPhoneNum() );
                }
            }
        }
    }

	@Override
	public void onClick(View arg0) {
		InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the focused view tells the input method which window's keyboard to
		// hide before the screen closes.
		inputManager.hideSoftInputFromWindow(ContactSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		this.finish();
	}
    
}
