/*
 * Connects a SimpleImageItem.ViewHolder to the views of its row layout and later disconnects it.
 * The constructor looks up each view by resource id, casts it to the field's widget type and
 * stores it in the holder's field. unbind() sets the same fields back to null. It can run only
 * once per binding object, because the cleared target makes a second call throw.
 */
package in.co.quasaza.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.quasaza.R;

public class SimpleImageItem$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It stays set from construction until unbind(), and a null value is
   * the marker that unbind() has already run.
   */
  private SimpleImageItem.ViewHolder target;

  /**
   * Must run on the UI thread. Every field is looked up under source, so source has to be the
   * inflated row that contains all the ids listed below.
   */
  @UiThread
  public SimpleImageItem$ViewHolder_ViewBinding(SimpleImageItem.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view is not of
    // the given class. The quoted field name is what its error message names. A layout missing any
    // one of these ids therefore fails the whole binding at once.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image_img, "field 'imageView'", ImageView.class);
    target.imageName = Utils.findRequiredViewAsType(source, R.id.item_image_name, "field 'imageName'", TextView.class);
    target.textPostContainer = Utils.findRequiredViewAsType(source, R.id.text_post_container, "field 'textPostContainer'", ScrollView.class);
    target.textPostContent = Utils.findRequiredViewAsType(source, R.id.text_post_content, "field 'textPostContent'", TextView.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", ImageView.class);
    target.videoDownload = Utils.findRequiredViewAsType(source, R.id.video_download, "field 'videoDownload'", ImageView.class);
    target.gifPlay = Utils.findRequiredViewAsType(source, R.id.gif_play, "field 'gifPlay'", ImageView.class);
    target.gifDownload = Utils.findRequiredViewAsType(source, R.id.gif_download, "field 'gifDownload'", ImageView.class);
    target.fileDownload = Utils.findRequiredViewAsType(source, R.id.file_download_progress, "field 'fileDownload'", ProgressBar.class);
    target.zoomImage = Utils.findRequiredViewAsType(source, R.id.image_zoom, "field 'zoomImage'", ImageView.class);
    target.postTextComment = Utils.findRequiredViewAsType(source, R.id.post_text_comments, "field 'postTextComment'", TextView.class);
    target.postCommentIcon = Utils.findRequiredViewAsType(source, R.id.post_comment_icon, "field 'postCommentIcon'", ImageView.class);
    target.postTextLike = Utils.findRequiredViewAsType(source, R.id.post_text_like, "field 'postTextLike'", TextView.class);
    target.postLikeIcon = Utils.findRequiredViewAsType(source, R.id.post_like_icon, "field 'postLikeIcon'", ImageView.class);
    target.postTextWhatsapp = Utils.findRequiredViewAsType(source, R.id.post_text_whatsapp, "field 'postTextWhatsapp'", TextView.class);
    target.whatsappIcon = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsappIcon'", ImageView.class);
    target.postAuthorIcon = Utils.findRequiredViewAsType(source, R.id.post_author_icon, "field 'postAuthorIcon'", ImageView.class);
    target.postAuthorName = Utils.findRequiredViewAsType(source, R.id.post_author_name, "field 'postAuthorName'", TextView.class);
    target.postAuthorStatus = Utils.findRequiredViewAsType(source, R.id.post_author_status, "field 'postAuthorStatus'", TextView.class);
    target.shareMoreMenu = Utils.findRequiredViewAsType(source, R.id.share_more_menu, "field 'shareMoreMenu'", ImageView.class);
    target.shareMoreContainer = Utils.findRequiredViewAsType(source, R.id.share_more_container, "field 'shareMoreContainer'", LinearLayout.class);
    target.postReportIcon = Utils.findRequiredViewAsType(source, R.id.post_report_icon, "field 'postReportIcon'", ImageView.class);
    target.postShareIcon = Utils.findRequiredViewAsType(source, R.id.post_share_icon, "field 'postShareIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled before the views are released. A
    // later call then sees null and throws instead of clearing twice.
    SimpleImageItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be freed even if the holder object itself
    // lives on.
    target.imageView = null;
    target.imageName = null;
    target.textPostContainer = null;
    target.textPostContent = null;
    target.videoPlay = null;
    target.videoDownload = null;
    target.gifPlay = null;
    target.gifDownload = null;
    target.fileDownload = null;
    target.zoomImage = null;
    target.postTextComment = null;
    target.postCommentIcon = null;
    target.postTextLike = null;
    target.postLikeIcon = null;
    target.postTextWhatsapp = null;
    target.whatsappIcon = null;
    target.postAuthorIcon = null;
    target.postAuthorName = null;
    target.postAuthorStatus = null;
    target.shareMoreMenu = null;
    target.shareMoreContainer = null;
    target.postReportIcon = null;
    target.postShareIcon = null;
  }
}
