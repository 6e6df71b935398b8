/*
 * Test screen that, once the button is pressed, writes a numbered record to the Firestore "pagi"
 * collection every second, and shows that collection in a RecyclerView loaded in pages ordered by
 * "inc". onCreate asks for the first pageSize documents, and only after that query succeeds does
 * it attach a scroll listener that fetches the next page, starting after lastSnapshot, when a drag
 * reaches the end of the list. Both queries append to the shared paginations list, which the
 * adapter reads directly, and then call notifyDataSetChanged. insertPagination builds each record
 * from the number in the text field and a counter, then writes the generated document id back into
 * the record.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.model.FS_TestPagination;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class ActInsertData extends BasePatientActivity {

	TextInputLayout fullNameLayout;
	Button registerButton;
	Context context = this;
	/**
	 * Next "inc" value to write. It starts at 0 on each creation of the screen, so a new screen
	 * writes inc values 0, 1, 2… again, in the same collection.
	 */
	int pageCounter = 0;
	RecyclerView recyclerView;
	/**
	 * Upper limit for each query; a later page that returns fewer than this marks the end of the
	 * data.
	 */
	private int pageSize = 10;
	/**
	 * Cursor for startAfter, set to the last document of the most recent page that returned any
	 * documents.
	 */
	private DocumentSnapshot lastSnapshot;
	/**
	 * Set when a drag begins and cleared when a fetch starts, so a fling or a programmatic scroll
	 * reaching the end does not fetch by itself.
	 */
	private boolean userDragging = false;
	private boolean allPagesLoaded = false;
	/**
	 * True while a next-page request is out, so a second drag does not fetch the same page again.
	 */
	private boolean pageLoading = false;
	/**
	 * Runs the insert loop; onDestroy removes what it still has posted.
	 */
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test_add_data);
		setupToolbar("Add Data", true);

		fullNameLayout = findViewById(R.id.tilFullName);
		registerButton = findViewById(R.id.btRegister);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// inserts a new record every second
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Each pass re-posts itself, so the loop runs until the screen is destroyed,
						// and every further click starts one more loop.
						handler.postDelayed(this, 1000);
						insertPagination();
					}
				}, 1000);


			}
		});
		// The field starts at 1, so records carry session 1 unless the user edits it.
		fullNameLayout.getEditText().setText("1");


		recyclerView = (RecyclerView) findViewById(R.id.rv);


		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		// The adapter keeps the same list object, so appending to paginations and notifying is
		// enough to show new rows.
		paginationAdapter = new PaginationAdapter(paginations);


		// First page: the lowest pageSize values of "inc", in ascending order.
		final com.google.firebase.firestore.CollectionReference collection = FirebaseFirestore.getInstance().collection("pagi");
		collection
				.orderBy("inc", Query.Direction.ASCENDING)
				.limit(pageSize)
				.get()
				.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
					@Override
					public void onComplete(Task<QuerySnapshot> paramTask) {
						if (paramTask.isSuccessful()) {
							for (DocumentSnapshot document : paramTask.getResult()) {
								FS_TestPagination pagination = document.toObject(FS_TestPagination.class);
								paginations.add(pagination);
							}
							paginationAdapter.notifyDataSetChanged();
							// An empty first page leaves lastSnapshot unset.
							if (paramTask.getResult().size() > 0) {
								lastSnapshot = paramTask.getResult().getDocuments().get(paramTask.getResult().size() - 1);
							}

							// loads the next page when the user scrolls to the end of the list
							RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
								@Override
								public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
									super.onScrollStateChanged(recyclerView, newState);
									if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
										userDragging = true;
								}

								@Override
								public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
									super.onScrolled(recyclerView, dx, dy);

									LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
									int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
									int visibleItemCount = linearLayoutManager.getChildCount();
									int totalItemCount = linearLayoutManager.getItemCount();

									// The end is reached when the first visible position plus the
									// visible child count equals the total. For example, with
									// first visible position 5, 5 children shown and 10 items, 5 +
									// 5 = 10, so the next page is requested.
									if (userDragging && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !allPagesLoaded && !pageLoading) {
										userDragging = false;
										pageLoading = true;
										collection
												.orderBy("inc", Query.Direction.ASCENDING)
												.startAfter(lastSnapshot)
												.limit(pageSize)
												.get()
												.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
													@Override
													public void onComplete(Task<QuerySnapshot> paramTask) {
														// Cleared before the success check, so a failed
														// fetch lets a later drag try again.
														pageLoading = false;
														if (paramTask.isSuccessful()) {
															for (DocumentSnapshot document : paramTask.getResult()) {
																FS_TestPagination pagination = document.toObject(FS_TestPagination.class);
																paginations.add(pagination);
															}
															paginationAdapter.notifyDataSetChanged();
															if (paramTask.getResult().size() > 0) {
																lastSnapshot = paramTask.getResult().getDocuments().get(paramTask.getResult().size() - 1);
															}

															// A short page ends paging: a page of 7 stops it,
															// and after a full page of 10 the following empty
															// page (0 < 10) stops it. The first page never sets
															// this flag.
															if (paramTask.getResult().size() < pageSize) {
																allPagesLoaded = true;
															}
														}
													}
												});
									}
								}
							};
							// Attached only after a successful first query, so if that query fails
							// the list never pages.
							recyclerView.addOnScrollListener(scrollListener);
						}
					}
				});


		// Set at once, so the list shows empty until the first query fills paginations.
		recyclerView.setAdapter(paginationAdapter);

	}

	@Override
	protected void onDestroy() {
		// Removes every posted Runnable, which ends all insert loops started by clicks.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	List<FS_TestPagination> paginations = new ArrayList<>();
	PaginationAdapter paginationAdapter;


	private void insertPagination() {

		// Each call writes at most one record, so the one-second loop adds about one document per
		// second.
		FS_TestPagination pagination = new FS_TestPagination();
		try {
			pagination.setSession(Integer.parseInt(fullNameLayout.getEditText().getText().toString()));
		} catch (NumberFormatException e) {
			// No record while the field holds no number; the next pass reads it again.
			return;
		}
		// Post-increment: this record gets the current value and the next call gets one more.
		pagination.setInc(pageCounter++);
		FirebaseFirestore.getInstance().collection("pagi")
				.add(pagination)
				.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.DocumentReference>() {
					@Override
					public void onSuccess(com.google.firebase.firestore.DocumentReference documentReference) {
						// A second write stores the generated document id in the document's own
						// "id" field, and the toast appears only after that update succeeds.
						documentReference
								.update("id", documentReference.getId())
								.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
									@Override
									public void onSuccess(Void aVoid) {
										Toast.makeText(ActInsertData.this.context, "Registered", Toast.LENGTH_SHORT).show();
									}
								});
					}
				})
				.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
					// A failed add is ignored: no toast is shown and the loop goes on, while
					// pageCounter has already advanced.
					@Override
					public void onFailure(Exception e) {
					}
				});
	
	}

	private class PaginationAdapter extends RecyclerView.Adapter<PaginationViewHolder> {

		private List<FS_TestPagination> items;

		PaginationAdapter(List<FS_TestPagination> items) {
			this.items = items;
		}

		@Override
		public void onBindViewHolder(PaginationViewHolder holder, int position) {
			// Each row shows only the record's inc value as text.
			holder.bindText("" + items.get(position).getInc());
		}

		@Override
		public PaginationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
			return new PaginationViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

	}

	private class PaginationViewHolder extends RecyclerView.ViewHolder {

		private View rootView;

		PaginationViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
		}

		void bindText(String text) {
			((TextView) rootView.findViewById(R.id.text_view)).setText(text);
		}

	}

}
