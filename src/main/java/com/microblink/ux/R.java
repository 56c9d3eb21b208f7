package com.microblink.ux;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int mb_blinkid_help_barcode_detail = 2131230836;
        public static int mb_blinkid_help_barcode_detail_big = 2131230837;
        public static int mb_blinkid_help_barcode_page_one = 2131230838;
        public static int mb_blinkid_help_barcode_page_two = 2131230839;
        public static int mb_blinkid_help_big_template = 2131230840;
        public static int mb_blinkid_help_id_blur = 2131230841;
        public static int mb_blinkid_help_id_detail = 2131230842;
        public static int mb_blinkid_help_id_detail_big = 2131230843;
        public static int mb_blinkid_help_id_details = 2131230844;
        public static int mb_blinkid_help_id_page_one = 2131230845;
        public static int mb_blinkid_help_id_page_three = 2131230846;
        public static int mb_blinkid_help_id_page_two = 2131230847;
        public static int mb_blinkid_help_mrz_detail = 2131230848;
        public static int mb_blinkid_help_mrz_detail_big = 2131230849;
        public static int mb_blinkid_help_mrz_page_one = 2131230850;
        public static int mb_blinkid_help_mrz_page_two = 2131230851;
        public static int mb_blinkid_help_template = 2131230852;
        public static int mb_blinkid_onboarding_barcode = 2131230853;
        public static int mb_blinkid_onboarding_id = 2131230854;
        public static int mb_blinkid_onboarding_mrz = 2131230855;
        public static int mb_camera_denied = 2131230856;
        public static int mb_card_back = 2131230857;
        public static int mb_card_front = 2131230858;
        public static int mb_glare_effect = 2131230860;
        public static int mb_green_check_circle = 2131230862;
        public static int mb_green_frame = 2131230863;
        public static int mb_green_frame_small = 2131230864;
        public static int mb_icon_exit = 2131230883;
        public static int mb_icon_help = 2131230884;
        public static int mb_icon_torch_off = 2131230885;
        public static int mb_icon_torch_on = 2131230886;
        public static int mb_logo = 2131230887;
        public static int mb_passport_bottom = 2131230889;
        public static int mb_passport_page_highlight = 2131230890;
        public static int mb_passport_top = 2131230891;
        public static int mb_powered_by = 2131230892;
        public static int mb_red_cross_circle = 2131230893;
        public static int mb_red_frame = 2131230894;
        public static int mb_red_frame_small = 2131230895;
        public static int mb_reticle_success = 2131230898;
    }

    public static final class string {
        private string() {}

        public static int mb_accessibility_exit_scanning = 2131755161;
        public static int mb_accessibility_flashlight_off = 2131755162;
        public static int mb_accessibility_flashlight_on = 2131755163;
        public static int mb_accessibility_next_page = 2131755164;
        public static int mb_accessibility_previous_page = 2131755165;
        public static int mb_accessibility_show_help_screens = 2131755166;
        public static int mb_accessibility_success_document_scanned = 2131755167;
        public static int mb_accessibility_success_first_side_scanned = 2131755168;
        public static int mb_accessibility_turn_flashlight_off = 2131755169;
        public static int mb_accessibility_turn_flashlight_on = 2131755170;
        public static int mb_back_instructions = 2131755172;
        public static int mb_back_instructions_barcode = 2131755173;
        public static int mb_blur_detected = 2131755194;
        public static int mb_camera_flip_document = 2131755200;
        public static int mb_camera_permission_required = 2131755203;
        public static int mb_close = 2131755204;
        public static int mb_decrease_lighting_intensity = 2131755206;
        public static int mb_dialog_back_button = 2131755207;
        public static int mb_dialog_done_button = 2131755208;
        public static int mb_dialog_next_button = 2131755209;
        public static int mb_dialog_skip_button = 2131755210;
        public static int mb_document_class_filtered_dialog_message = 2131755212;
        public static int mb_document_class_filtered_dialog_title = 2131755213;
        public static int mb_document_not_fully_visible = 2131755214;
        public static int mb_document_too_close_to_edge = 2131755215;
        public static int mb_enable_camera = 2131755231;
        public static int mb_enable_permission_help = 2131755232;
        public static int mb_enable_permission_help_instant_app = 2131755233;
        public static int mb_face_photo_not_fully_visible = 2131755238;
        public static int mb_flashlight_warning_message = 2131755244;
        public static int mb_front_instructions = 2131755245;
        public static int mb_glare_detected = 2131755246;
        public static int mb_help_screen_msg1 = 2131755247;
        public static int mb_help_screen_msg2 = 2131755248;
        public static int mb_help_screen_msg3 = 2131755249;
        public static int mb_help_screen_title1 = 2131755250;
        public static int mb_help_screen_title2 = 2131755251;
        public static int mb_help_screen_title3 = 2131755252;
        public static int mb_increase_lighting_intensity = 2131755253;
        public static int mb_instructions_mrz = 2131755255;
        public static int mb_instructions_photo = 2131755256;
        public static int mb_instructions_turn_page_left = 2131755258;
        public static int mb_instructions_turn_page_right = 2131755259;
        public static int mb_instructions_turn_page_top = 2131755260;
        public static int mb_keep_document_parallel = 2131755262;
        public static int mb_left_page_instructions = 2131755263;
        public static int mb_license_locked = 2131755267;
        public static int mb_move_closer = 2131755269;
        public static int mb_move_farther = 2131755270;
        public static int mb_need_help_tooltip = 2131755271;
        public static int mb_ok = 2131755273;
        public static int mb_onboarding_dialog_message = 2131755274;
        public static int mb_onboarding_dialog_title = 2131755275;
        public static int mb_passport_scan_data_page_instructions = 2131755277;
        public static int mb_recognition_timeout_dialog_message = 2131755279;
        public static int mb_recognition_timeout_dialog_retry_button = 2131755280;
        public static int mb_recognition_timeout_dialog_title = 2131755281;
        public static int mb_right_page_instructions = 2131755282;
        public static int mb_scanning_wrong_page_left = 2131755283;
        public static int mb_scanning_wrong_page_right = 2131755284;
        public static int mb_scanning_wrong_page_top = 2131755285;
        public static int mb_scanning_wrong_side = 2131755286;
        public static int mb_top_page_instructions = 2131755290;
        public static int mb_unsupported_document_message = 2131755293;
        public static int mb_verify_loading = 2131755294;
        public static int mb_warning_dialog_title = 2131755295;
    }
}
