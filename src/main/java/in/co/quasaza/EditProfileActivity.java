/*
 * Lets the signed-in user edit the name, status and profile picture on their Parse _User record.
 * onCreate wires the views and calls loadProfileDetail to fill them, and the Save button runs
 * updateProfile. Tapping the photo opens a gallery-or-camera chooser. Its result, request code
 * PROFILE_PIC, goes to a cropper under request code 6809. The cropped cache file is then shrunk,
 * uploaded as a ParseFile, attached to the user and copied to a local file. cameraOutputUri
 * carries the camera target from the tap to the chooser result.
 */
package in.co.quasaza;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditProfileActivity extends AppCompatActivity {
	ProgressBar iconChangeProgress;
	private final String TAG = "UserDetailActivity";

	public static final String USER_ID_EXTRA_NAME = "user_name";

	private RecyclerView mRecyclerGrid;
	String currentUserId;
	CircleImageView userPhoto;

	/**
	 * Request code for the chooser result; onActivityResult tells it apart from the crop result,
	 * 6809.
	 */
	public static final int PROFILE_PIC = 100;
	EditText userName;
	EditText userStatus;
	Button saveProfile;

	public static final int PROFILE_PIC_THUMBNAIL_SIZE = 300;
	private Cropper crop;

	private static String lastImageLoadedPath = "";
	/**
	 * Where the camera apps offered in the chooser write their picture.
	 */
	private Uri cameraOutputUri;
	private boolean saveImageWhenLoaded = true;

	public EditProfileActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A user must be signed in; getCurrentUser returns null otherwise and this line throws.
		currentUserId = ParseUser.getCurrentUser().getObjectId();
		userPhoto = findViewById(R.id.user_photo_preview);
		userName = findViewById(R.id.user_name);
		userStatus = findViewById(R.id.user_status);
		iconChangeProgress = findViewById(R.id.icon_change_progress);
		saveProfile = findViewById(R.id.save_profile);
		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each camera intent writes its picture to this file, since a camera returns no
				// image Uri of its own.
				final File root = new File(getExternalCacheDir(),
						UUID.randomUUID().toString());
				// The authority must match a FileProvider declared for this app, or getUriForFile
				// throws; a fresh UUID name per tap keeps each capture in its own file.
				cameraOutputUri = FileProvider.getUriForFile(EditProfileActivity.this,
						"in.co.quasaza.provider", root);

				final List<Intent> cameraIntents = new ArrayList<Intent>();
				final Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				final PackageManager packageManager = getPackageManager();
				final List<ResolveInfo> listCam = packageManager
						.queryIntentActivities(captureIntent, 0);
				// Adds one explicit intent per installed camera activity. Each is told to write to
				// cameraOutputUri and is granted write access, since another app cannot otherwise
				// write to a FileProvider Uri.
				for (ResolveInfo res : listCam) {
					final String packageName = res.activityInfo.packageName;
					final Intent intent = new Intent(captureIntent);
					intent.setComponent(new ComponentName(packageName,
							res.activityInfo.name));
					intent.setPackage(packageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					cameraIntents.add(intent);
				}
				final Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery pick is the chooser's main intent, and the camera intents appear
				// beside it through EXTRA_INITIAL_INTENTS; with no camera installed, only the
				// gallery is offered.
				final Intent chooserIntent = Intent.createChooser(galleryIntent,
						"Complete action using");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						cameraIntents
								.toArray(new Parcelable[cameraIntents.size()]));
				startActivityForResult(chooserIntent, PROFILE_PIC);
			}
		});

		saveProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateProfile();

			}
		});
		loadProfileDetail();

	}

	/**
	 * Fetches the _User row by objectId; on an error or an empty result the fields stay as laid
	 * out.
	 */
	private void loadProfileDetail() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
		query.whereEqualTo("objectId", currentUserId);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects,
					ParseException e) {
				if ( e == null && !objects.isEmpty() ){
					if (objects.get(0).getParseFile("profilePicture") != null) {
						final String iconUrl = objects.get(0)
								.getParseFile("profilePicture").getUrl();
						// Loads with Glide's disk cache turned off. The bitmap is shown and also
						// written as a JPEG at quality 90 to the local file that
						// BaseActivity.getProfilePicFilename gives for this user and URL.
						Glide.with(CustomApplication.getInstance()).load(iconUrl)
								.asBitmap()
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap bitmap,
                                                                GlideAnimation anim) {
										userPhoto.setImageBitmap(bitmap);
										System.out
												.println(":Loading Image from Internet success");
										String filePath = BaseActivity.getProfilePicFilename(
												currentUserId, iconUrl).getAbsolutePath();
										try {
											FileOutputStream out = new FileOutputStream(
													filePath);
											bitmap.compress(Bitmap.CompressFormat.JPEG,
													90, out);
											out.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								});
					} else {
						// No uploaded picture: BaseActivity.setUserIcon fills the preview instead.
						BaseActivity.setUserIcon(EditProfileActivity.this, userPhoto);
					}


					String name = objects.get(0).getString("name");
					userName.setText(name);
					String status = objects.get(0).getString("userStatus");
					BaseActivity.setUserStatus(userStatus, status);
				}
			}
		});
	}
	/**
	 * Reads and trims both fields before the async calls, fetches the user by id, stores name and
	 * status, and saves. A failed fetch shows a toast and leaves the screen open. After a save
	 * attempt the screen finishes either way, with a toast reporting success or failure.
	 */
	private void updateProfile() {
		final String name = userName.getText().toString().trim();
		final String status = userStatus.getText().toString().trim();
		ParseQuery<ParseUser> query = ParseUser.getQuery();

		query.getInBackground(currentUserId, new GetCallback<ParseUser>() {
			public void done(final ParseUser object, ParseException e) {
				if (e != null) {
					Toast.makeText(EditProfileActivity.this,
							"Profile not Saved!", Toast.LENGTH_SHORT).show();
					return;
				}
				object.put("name", name);
				object.put("userStatus", status);
				object.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							Toast.makeText(EditProfileActivity.this,
									"Profile Saved!", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(EditProfileActivity.this,
									"Profile not Saved!", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PROFILE_PIC) {
			if (resultCode == RESULT_OK) {
				// Result of the gallery or camera chooser; the chosen image goes through the
				// cropper, writing to cache/cropped.jpg. A camera's picture is in its output file.
				final Uri selectedImage = data != null && data.getData() != null
						? data.getData() : cameraOutputUri;
				// Cropper wraps the chosen image and builds the crop screen's intent, which writes
				// to outputUri; its result comes back as request 6809.
				final Uri outputUri = Uri.fromFile(new File(getCacheDir(),
						"cropped.jpg"));
				crop = new Cropper(selectedImage);
				final Intent intent = crop.getIntent(this, outputUri);
				final int request = 6809;
				startActivityForResult(intent, request);
			}
		} else if (requestCode == 6809) {

			try {
				Uri resultUri = Crop.getOutput(data);
				// Reads the crop output from the same fixed cache file that outputUri named in the
				// PROFILE_PIC branch.
				File image = new File(getCacheDir(), "cropped.jpg");
				lastImageLoadedPath = image.getPath();
				// Shrinks the file with PROFILE_PIC_THUMBNAIL_SIZE as both bounds, then re-encodes
				// it in memory as a JPEG at quality 90; these bytes are what gets uploaded. A null
				// bitmap throws at compress and lands in the NullPointerException catch, so
				// nothing is uploaded.
				final Bitmap bitmap = ImageUtils.getCompressed(
						lastImageLoadedPath, PROFILE_PIC_THUMBNAIL_SIZE,
						PROFILE_PIC_THUMBNAIL_SIZE);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				byte[] fullSizeData = bos.toByteArray();
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Stays visible for the whole upload chain; every failure branch and the final
				// success hide it again.
				iconChangeProgress.setVisibility(View.VISIBLE);

				// Three steps run in order, each started from the previous one's callback: upload
				// the file, fetch the current user, then save the user with profilePicture
				// pointing to the file. A failure at any step hides the progress bar and shows a
				// toast without going further.
				final ParseFile profileImage = new ParseFile("icon.jpg",
						fullSizeData);
				profileImage.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						System.out.println("save success");
						if (e != null) {
							iconChangeProgress.setVisibility(View.GONE);
							Toast.makeText(EditProfileActivity.this, "Picture not Saved!", Toast.LENGTH_SHORT).show();
						} else {
							ParseQuery<ParseUser> query = ParseUser.getQuery();
							query.getInBackground(currentUserId,
									new GetCallback<ParseUser>() {
										public void done(final ParseUser object,
												ParseException e) {
											if (e != null) {
												iconChangeProgress.setVisibility(View.GONE);
												Toast.makeText(EditProfileActivity.this, "Picture not Saved!", Toast.LENGTH_SHORT).show();
												return;
											}
											System.out.println("save success"
													+ object.getEmail());
											object.put("profilePicture",
													profileImage);
											object.saveInBackground(new SaveCallback() {
												@Override
												public void done(
														ParseException e) {
													if (e == null) {
														// Once the user is saved, the local copy is named
														// from the stored file's URL through the same
														// BaseActivity.getProfilePicFilename call that
														// loadProfileDetail uses for a downloaded picture.
														String iconUrl = object
																.getParseFile(
																		"profilePicture")
																.getUrl();
														String filePath = BaseActivity.getProfilePicFilename(
																currentUserId,
																iconUrl).getAbsolutePath();
														try {
															FileOutputStream out = new FileOutputStream(
																	filePath);
															bitmap.compress(
																	Bitmap.CompressFormat.JPEG,
																	90, out);
															out.close();
														} catch (IOException ee) {
															ee.printStackTrace();
														}
														userPhoto
																.setImageBitmap(bitmap);
														iconChangeProgress
																.setVisibility(View.GONE);
													} else {
														iconChangeProgress.setVisibility(View.GONE);
														Toast.makeText(EditProfileActivity.this, "Picture not Saved!", Toast.LENGTH_SHORT).show();
													}
												}
											});

										}
									});

						}
					}

				});
			} catch (NullPointerException npe) {
				// no cropped image to use
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Closes the screen without saving when the toolbar's up arrow is pressed.
		finish();
		return super.onSupportNavigateUp();
	}
}
