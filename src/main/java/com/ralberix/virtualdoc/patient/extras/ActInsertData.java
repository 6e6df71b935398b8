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

import c.c.a.b.i.k;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.model.FS_TestPagination;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.b0;
import com.google.firebase.firestore.d0;
import com.google.firebase.firestore.j;
import com.google.firebase.firestore.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Test screen that writes numbered records to "pagi" and lists them in pages of pageSize, fetching
 * the next page when the user scrolls to the end.
 */
public class ActInsertData extends BasePatientActivity {

	TextInputLayout fullNameLayout;
	Button registerButton;
	Context context = this;
	/**
	 * Next value written into inc. It restarts at 0 with every new instance of this screen.
	 */
	int pageCounter = 0;
	RecyclerView recyclerView;
	/**
	 * A later page that returns fewer items than this sets allPagesLoaded.
	 */
	private int pageSize = 10;
	/**
	 * Last document of the latest non-empty page. It stays null until one arrives and is passed
	 * with every next-page request.
	 */
	private j lastSnapshot;
	/**
	 * Set only by a drag, so scrolling that does not start with a drag never asks for a page.
	 */
	private boolean userDragging = false;
	/**
	 * Once true, no more pages are requested for the life of this screen.
	 */
	private boolean allPagesLoaded = false;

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
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Each pass re-posts itself, so the loop never stops, and every further
						// click starts one more loop.
						handler.postDelayed(this, 1000);
						insertPagination();
					}
				}, 1000);


			}
		});
		// Preset so that parseInt in insertPagination has a number to read.
		fullNameLayout.getEditText().setText("1");


		recyclerView = (RecyclerView) findViewById(R.id.rv);


		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());
		// The adapter holds this same paginations list, so rows added to it are the rows it shows.
		paginationAdapter = new PaginationAdapter(paginations);


		final com.google.firebase.firestore.c_2 collection = o.f().a("pagi");
		collection
				.q("inc", b0.a_2.ASCENDING)
				.n(pageSize)
				.f()
				.d(new c.c.a.b.i.e_2<d0>() {
					@Override
					public void a(k<d0> paramTask) {
						// If the first page fails, no scroll listener is created, so no later page
						// is ever asked for.
						if (paramTask.s()) {
							for (j document : paramTask.o()) {
								FS_TestPagination pagination = document.q(FS_TestPagination.class);
								paginations.add(pagination);
							}
							paginationAdapter.q();
							// Only a non-empty page moves lastSnapshot. The first page never sets
							// allPagesLoaded, even when it is short.
							if (paramTask.o().size() > 0) {
								lastSnapshot = paramTask.o().g().get(paramTask.o().size() - 1);
							}

							// loads the next page when the user scrolls to the end of the list
							RecyclerView.t scrollListener = new RecyclerView.t() {
								@Override
								public void a(RecyclerView recyclerView, int newState) {
									super.a(recyclerView, newState);
									if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
										userDragging = true;
								}

								@Override
								public void b(RecyclerView recyclerView, int dx, int dy) {
									super.b(recyclerView, dx, dy);

									LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
									int firstVisibleItemPosition = linearLayoutManager.T1();
									int visibleItemCount = linearLayoutManager.I();
									int totalItemCount = linearLayoutManager.X();

									// Example: first visible 7 plus 3 visible equals 10 loaded, so
									// the next page is requested.
									if (userDragging && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !allPagesLoaded) {
										// Cleared at once, so a single drag leads to at most one
										// request.
										userDragging = false;
										collection
												.q("inc", b0.a_2.ASCENDING)
												.s(lastSnapshot)
												.n(pageSize)
												.f()
												.d(new c.c.a.b.i.e_2<d0>() {
													@Override
													public void a(k<d0> paramTask) {
														if (paramTask.s()) {
															for (j document : paramTask.o()) {
																FS_TestPagination pagination = document.q(FS_TestPagination.class);
																paginations.add(pagination);
															}
															paginationAdapter.q();
															if (paramTask.o().size() > 0) {
																lastSnapshot = paramTask.o().g().get(paramTask.o().size() - 1);
															}

															// A final page of exactly pageSize leaves the flag
															// false. The following request then comes back empty
															// and sets it.
															if (paramTask.o().size() < pageSize) {
																allPagesLoaded = true;
															}
														}
													}
												});
									}
								}
							};
							recyclerView.l(scrollListener);
						}
					}
				});


		recyclerView.setAdapter(paginationAdapter);

	}

	@Override
	protected void onDestroy() {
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

		FS_TestPagination pagination = new FS_TestPagination();
		// parseInt throws NumberFormatException if the field is empty or not numeric.
		pagination.setSession(Integer.parseInt(fullNameLayout.getEditText().getText().toString()));
		// Post-increment: the first record gets inc 0, the next 1, and so on.
		pagination.setInc(pageCounter++);
		o.f().a("pagi")
				.C(pagination)
				.h(new c.c.a.b.i.g_2<com.google.firebase.firestore.i_2>() {
					@Override
					public void c(com.google.firebase.firestore.i_2 documentReference) {
						documentReference
								.v("id", documentReference.k())
								.h(new c.c.a.b.i.g_2<Void>() {
									@Override
									public void c(Void aVoid) {
										Toast.makeText(ActInsertData.this.context, "Registered", Toast.LENGTH_SHORT).show();
									}
								});
					}
				})
				.f(new c.c.a.b.i.f_2() {
					@Override
					public void d(Exception e) {
					}
				});
	
	}

	private class PaginationAdapter extends RecyclerView.g_2<PaginationViewHolder> {

		private List<FS_TestPagination> items;

		PaginationAdapter(List<FS_TestPagination> items) {
			this.items = items;
		}

		@Override
		public void w(PaginationViewHolder holder, int position) {
			// Concatenating with "" turns the int into its decimal text.
			holder.bindText("" + items.get(position).getInc());
		}

		@Override
		public PaginationViewHolder y(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
			return new PaginationViewHolder(view);
		}

		@Override
		public int m() {
			return items.size();
		}

	}

	private class PaginationViewHolder extends RecyclerView.d0 {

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
