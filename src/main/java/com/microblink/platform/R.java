package com.microblink.platform;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int mbp_blue_circle = 2131230903;
        public static int mbp_camera_permission_denied = 2131230904;
        public static int mbp_clear_action = 2131230905;
        public static int mbp_close = 2131230906;
        public static int mbp_delete = 2131230907;
        public static int mbp_error = 2131230908;
        public static int mbp_face_capture_success = 2131230909;
        public static int mbp_file = 2131230910;
        public static int mbp_home = 2131230911;
        public static int mbp_pdf = 2131230912;
        public static int mbp_remove_file = 2131230913;
        public static int mbp_success_step = 2131230914;
        public static int mbp_upload = 2131230915;
        public static int mbp_verification_fail = 2131230916;
        public static int mbp_verification_review = 2131230917;
        public static int mbp_verification_success = 2131230918;
        public static int mbp_warning = 2131230919;
    }

    public static final class string {
        private string() {}

        public static int mbp_camera_permission_action = 2131755297;
        public static int mbp_camera_permission_required = 2131755298;
        public static int mbp_camera_permission_required_subtitle = 2131755299;
        public static int mbp_consent_dialog_consent_button = 2131755300;
        public static int mbp_consent_dialog_data_privacy_info = 2131755301;
        public static int mbp_consent_dialog_data_privacy_info_privacy_notice = 2131755302;
        public static int mbp_consent_dialog_data_privacy_info_privacy_notice_link = 2131755303;
        public static int mbp_consent_dialog_do_not_consent_button = 2131755304;
        public static int mbp_consent_dialog_subtitle = 2131755305;
        public static int mbp_consent_dialog_switch_label = 2131755306;
        public static int mbp_consent_dialog_switch_label_optional = 2131755307;
        public static int mbp_consent_dialog_title = 2131755308;
        public static int mbp_enable_camera = 2131755309;
        public static int mbp_enable_permission_help = 2131755310;
        public static int mbp_error_doc_ver_invalid_input = 2131755311;
        public static int mbp_error_doc_ver_invalid_input_description = 2131755312;
        public static int mbp_error_doc_ver_unsupported_input = 2131755313;
        public static int mbp_error_doc_ver_unsupported_input_description = 2131755314;
        public static int mbp_error_no_internet_connection = 2131755315;
        public static int mbp_error_retake_selfie = 2131755316;
        public static int mbp_error_retake_selfie_description = 2131755317;
        public static int mbp_error_retry = 2131755318;
        public static int mbp_error_verification_not_available = 2131755319;
        public static int mbp_face_capture_default_message = 2131755320;
        public static int mbp_face_capture_error_dark_image = 2131755321;
        public static int mbp_face_capture_error_eyes_closed = 2131755322;
        public static int mbp_face_capture_error_face_angled = 2131755323;
        public static int mbp_face_capture_error_face_blurry = 2131755324;
        public static int mbp_face_capture_error_face_close_to_border = 2131755325;
        public static int mbp_face_capture_error_face_cropped = 2131755326;
        public static int mbp_face_capture_error_face_moving = 2131755327;
        public static int mbp_face_capture_error_face_not_centered = 2131755328;
        public static int mbp_face_capture_error_face_not_found = 2131755329;
        public static int mbp_face_capture_error_face_occluded = 2131755330;
        public static int mbp_face_capture_error_face_too_close = 2131755331;
        public static int mbp_face_capture_error_face_too_small = 2131755332;
        public static int mbp_face_capture_error_mouth_open = 2131755333;
        public static int mbp_face_capture_error_sunglasses_detected = 2131755334;
        public static int mbp_face_capture_error_too_many_faces = 2131755335;
        public static int mbp_face_capture_error_undefined = 2131755336;
        public static int mbp_form_date_dialog_cancel = 2131755337;
        public static int mbp_form_date_dialog_ok = 2131755338;
        public static int mbp_form_date_picker_positive_action = 2131755339;
        public static int mbp_form_email_support_text = 2131755340;
        public static int mbp_form_enter_time = 2131755341;
        public static int mbp_form_error_date_of_birth_invalid = 2131755342;
        public static int mbp_form_error_decimal_invalid = 2131755343;
        public static int mbp_form_error_email_invalid = 2131755344;
        public static int mbp_form_error_file_size_exceeded = 2131755345;
        public static int mbp_form_error_integer_invalid = 2131755346;
        public static int mbp_form_error_phone_number_invalid = 2131755347;
        public static int mbp_form_error_required_field = 2131755348;
        public static int mbp_form_error_ssn_invalid = 2131755349;
        public static int mbp_form_image_error = 2131755350;
        public static int mbp_form_remove_image_dialog_negative_action = 2131755351;
        public static int mbp_form_remove_image_dialog_positive_action = 2131755352;
        public static int mbp_form_remove_image_dialog_title = 2131755353;
        public static int mbp_form_submit = 2131755354;
        public static int mbp_form_subtitle = 2131755355;
        public static int mbp_form_title = 2131755356;
        public static int mbp_form_upload = 2131755357;
        public static int mbp_form_upload_dialog_add_from_library = 2131755358;
        public static int mbp_form_upload_dialog_cancel = 2131755359;
        public static int mbp_form_upload_dialog_subtitle = 2131755360;
        public static int mbp_form_upload_dialog_take_photo = 2131755361;
        public static int mbp_form_upload_dialog_title = 2131755362;
        public static int mbp_home_conditional_warning = 2131755363;
        public static int mbp_home_start_button = 2131755364;
        public static int mbp_home_start_button_continue = 2131755365;
        public static int mbp_home_step_blinkcard_subtitle = 2131755366;
        public static int mbp_home_step_blinkcard_title = 2131755367;
        public static int mbp_home_step_blinkid_subtitle = 2131755368;
        public static int mbp_home_step_blinkid_title = 2131755369;
        public static int mbp_home_step_completed = 2131755370;
        public static int mbp_home_step_doc_ver_subtitle = 2131755371;
        public static int mbp_home_step_doc_ver_title = 2131755372;
        public static int mbp_home_step_form_subtitle = 2131755373;
        public static int mbp_home_step_form_title = 2131755374;
        public static int mbp_home_step_next_up = 2131755375;
        public static int mbp_home_step_second_blinkid_title = 2131755376;
        public static int mbp_home_step_second_doc_ver_title = 2131755377;
        public static int mbp_home_step_selfie = 2131755378;
        public static int mbp_home_step_selfie_subtitle = 2131755379;
        public static int mbp_home_subtitle = 2131755380;
        public static int mbp_home_title = 2131755381;
        public static int mbp_loading_text = 2131755382;
        public static int mbp_result_accept_subtitle = 2131755383;
        public static int mbp_result_accept_title = 2131755384;
        public static int mbp_result_done = 2131755385;
        public static int mbp_result_reject_subtitle = 2131755386;
        public static int mbp_result_reject_title = 2131755387;
        public static int mbp_result_review_subtitle = 2131755388;
        public static int mbp_result_review_title = 2131755389;
        public static int mbp_warning_title = 2131755390;
    }

    public static final class style {
        private style() {}

        public static int MbpAppTheme = 2131820737;
    }

    public static final class xml {
        private xml() {}

        public static int path_provider = 2131951620;
    }
}
